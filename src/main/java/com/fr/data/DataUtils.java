/*
 * Converts raw database cell values (CLOBs, BLOBs, their delegates, binary objects and arrays of
 * them) into something a report can display: a string, an image, or a downloadable result. The
 * public resolveOtherValue overloads feed every value through one dispatcher, which first returns
 * strings and primitives untouched, then lets DataBaseUtils claim file values, and only then picks
 * a per-type converter. The converters end in HandlerDBUtils.bytes2Object or the attachment cache,
 * choosing by the image, download and noAttach flags passed down unchanged. The class is
 * stateless; all members are static and the constructor is private.
 */
package com.fr.data;

import com.fr.data.cache.AttachmentCacheManagerProvider;
import com.fr.data.core.db.BinaryObject;
import com.fr.data.core.db.HandlerDBUtils;
import com.fr.data.core.db.handler.BlobDelegate;
import com.fr.data.core.db.handler.ClobDelegate;
import com.fr.file.ResultChangeWhenExport;
import com.fr.general.FArray;
import com.fr.general.IOUtils;
import com.fr.log.FRLoggerFactory;
import com.fr.stable.Primitive;
import com.fr.stable.bridge.StableFactory;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;

public class DataUtils {
	public static final String REQ_IN = "__inputstream__";

	private DataUtils() {
	}

	public static String clob2String(Clob clob) {
        return DataBaseUtils.clob2String(clob);
    }

	/**
	 *文本流转成字符串
	 * @param reader 文本流
	 * @return 字符串
	 */
	public static String reader2String(Reader reader) {
	    return DataBaseUtils.reader2String(reader);
    }

	/**
	 * 将DataModel某个TableData中的某一个值按照相关配置项进行转换
	 * @param value  值
	 * @param isShowAsImage 是否是以图片形式显示
	 * @param isShowAsDownload 是否是以文件下载形式显示
	 * @param fileName 文件名
	 * @return 转换后的值
	 */
	public static Object resolveOtherValue(Object value, boolean isShowAsImage, boolean isShowAsDownload,
										   Object fileName) {
		return resolveOtherValue(value, isShowAsImage, isShowAsDownload, fileName, true);
	}

	/**
	 * Any value whose type matches no branch below comes back unchanged, so callers may pass
	 * arbitrary objects.
	 */
	public static Object resolveOtherValue(Object value, boolean isShowAsImage, boolean isShowAsDownload,
										   Object fileName, boolean noAttach) {
		if (value instanceof String || value instanceof Primitive) {
			return value;
		}

		String stringName = fileName == null ? null : fileName.toString();

		// The identity check means DataBaseUtils signals "handled" by returning a different
		// object; returning the same reference lets the type dispatch below proceed.
		Object res = DataBaseUtils.resolveFRFileValue(value);
		if (res != value) {
			return res;
		}

		if (value instanceof Clob) {
			value = clob2Object((Clob) value, isShowAsDownload, stringName, noAttach);
		} else if (value instanceof ClobDelegate) {
			value = clobDelegate2Object((ClobDelegate) value, isShowAsDownload, stringName, noAttach);
		} else if (value instanceof Blob) {
			value = blob2Object((Blob) value, isShowAsImage, isShowAsDownload, stringName, noAttach);
		} else if (value instanceof BlobDelegate) {
			value = blobDelegate2Object((BlobDelegate) value, isShowAsImage, isShowAsDownload, stringName, noAttach);
		} else if (value instanceof BinaryObject) {
			value = binaryObject2Object(value, isShowAsImage, isShowAsDownload, stringName, noAttach);
		} else if (value instanceof FArray && isShowAsDownload) {
			// FArray中的元素逐个按下载形式处理
			boolean nameFromArray = fileName instanceof FArray && ((FArray)fileName).length() >= ((FArray)value).length();
			for (int i = 0; i < ((FArray)value).length(); i++) {
				Object tempValue = ((FArray)value).elementAt(i);
				// Each element is resolved as a download with attachments allowed and no image
				// decoding, whatever flags this call received, and the caller's array is modified
				// in place.
				Object attach = resolveOtherValue(tempValue, false, true, nameFromArray ? ((FArray)fileName).elementAt(i) : stringName, false);
				if(tempValue != attach) {
					((FArray)value).setElement(i, attach);
				}
			}
		}

		return value;
	}

	private static Object binaryObject2Object(Object value, boolean isShowAsImage, boolean isShowAsDownload,
											  String stringName, boolean noAttach) {
		BinaryObject binaryObject = (BinaryObject) value;
		// An image is preferred; when the object yields none, its toString text is shown instead
		// of the raw bytes.
		if (isShowAsImage) {
			value = binaryObject.getImage();
			if (value == null) {
				value = binaryObject.toString();
			}
			return value;
		}
		return HandlerDBUtils.inputStream2Object(binaryObject.getInputStream(), isShowAsDownload, stringName, noAttach);
	}

	public static Object resolveOtherValue(
			Object value, boolean isShowAsImage, boolean isShowAsDownload,
			Object fileName , boolean noAttach, PresentationType presentationType) {
		// Export-sensitive values are swapped for their export form before the shared resolution;
		// the presentation type itself is not consulted.
		if (value instanceof ResultChangeWhenExport) {
			value = ((ResultChangeWhenExport)value).changeThis();
		}
		return resolveOtherValue(value, isShowAsImage, isShowAsDownload, fileName, noAttach);
	}

	private static Object clob2Object(Clob clob, boolean isShowAsDownload, String fileName, boolean noAttach) {

		if(isShowAsDownload){
			// String.getBytes() here encodes with the platform default charset before the bytes go
			// to the download handling.
			return HandlerDBUtils.bytes2Object(clob2String(clob).getBytes(),true,fileName, noAttach);
        }

		return clob2String(clob);
	}

	private static Object clobDelegate2Object(ClobDelegate delegate,
			boolean isShowAsDownload, String fileName, boolean noAttach) {
		Clob clob = delegate.getClob();
		// The download check comes before the null check, so a delegate without an underlying Clob
		// can still be downloaded from its reader.
		if(isShowAsDownload){
			return HandlerDBUtils.bytes2Object(delegate.getReader().getBytes(),true,fileName, noAttach);
		}
		if (clob == null) {
			return "";
		}
		Reader reader = null;
		try{
			reader = clob.getCharacterStream();
		}catch(Exception e){
			// If the character stream cannot be opened, the delegate's reader object itself is
			// returned rather than text.
			return delegate.getReader();
		}
		return reader2String(reader);
	}
	
	private static Object delegateObject(BlobDelegate blobDelegate, String fileName) {
		String fn;
		// With no name given, attachments are registered as "Download".
		if (fileName != null){
			fn = fileName;
		}else{
			fn = "Download";
		}
		// The attachment cache is looked up at call time; when none is registered, the bytes are
		// shown as text decoded with the platform default charset.
		AttachmentCacheManagerProvider provider = StableFactory.getMarkedObject(AttachmentCacheManagerProvider.class.getName(), AttachmentCacheManagerProvider.class);
		if (provider != null) {
			return provider.addAttachment("other", fn, blobDelegate);
		}

		return new String(blobDelegate.getValue());
	}

	private static Object blob2Object(Blob blob, boolean showAsImage, boolean isShowAsDownload, String fileName, boolean noAttach) {
		if (showAsImage) {
			try {
				// The first stream is consumed by the image attempt, so the fallback below asks
				// the Blob for a fresh one.
				BufferedImage bf = IOUtils.readImage(blob.getBinaryStream());
				if (bf != null) {
					return bf;
				}
				// No file name is passed here, so a non-image result from this path is never named
				// after the column value.
				Object res = DataUtils.inputStream2Object( blob.getBinaryStream(),
						isShowAsDownload, null, noAttach);
				if (res instanceof Image) {
					return res;
				}
				if(res instanceof String){
					return res;
				}
				// JDBC Blob positions start at 1, so this reads the whole content; it is decoded
				// as UTF-8 when the handler produced neither an image nor a string.
				return new String(blob.getBytes(1, (int) blob.length()), "UTF-8");
			} catch (Exception e) {
				// Any failure in the image path is logged and yields null rather than propagating.
				FRLoggerFactory.getLogger().error(e.getMessage(),e);
				return null;
			}
		} else {
		    try {
                // Only SQLException from opening the stream is caught here; the value becomes null
                // after logging.
                return DataUtils.inputStream2Object(blob.getBinaryStream(), isShowAsDownload, fileName, noAttach);
            }catch (SQLException e){
		        FRLoggerFactory.getLogger().error(e.getMessage(),e);
                return null;
		    }
		}
	}

	private static Object blobDelegate2Object(BlobDelegate blobImpl,
			boolean showAsImage, boolean isShowAsDownload, String fileName, boolean noAttach) {
		if (showAsImage) {
			try {
				Blob blob = blobImpl.getBlob();
				// The delegate's cached bytes are wrapped in a new stream for each attempt, so no
				// Blob stream is reopened.
				BufferedImage bf = IOUtils.readImage(new ByteArrayInputStream(blobImpl.getValue()));
				if (bf != null) {
					return bf;
				}
				Object res = DataUtils.inputStream2Object(new ByteArrayInputStream(blobImpl.getValue()),
						isShowAsDownload, null, noAttach);
				if (res instanceof Image) {
					return res;
				}
				if(res instanceof String){
					return res;
				}
				return new String(blob.getBytes(1, (int) blob.length()), "UTF-8");
			} catch (Exception e) {
			    // Unlike the plain Blob path, a failure here falls back to the generic byte
			    // handling instead of returning null.
			    return HandlerDBUtils.bytes2Object(blobImpl.getValue(), isShowAsDownload, fileName, noAttach);
			}
		} else {
			// Downloads with attachments allowed go to the attachment cache holding the delegate;
			// every other case is handled from its bytes.
			if (isShowAsDownload && !noAttach) {
				return delegateObject(blobImpl, fileName);
			} else {
                return HandlerDBUtils.bytes2Object(blobImpl.getValue(), isShowAsDownload, fileName, noAttach);
			}
		}
	}

    /**
     * 将输入流转成字符串，或者返回流对应的链接
     * @param input 输入流
     * @param isShowAsDownload 是否是以文件下载形式显示
     * @param fileName 文件名
     * @return 转换后的值
     */
    public static Object inputStream2Object(InputStream input, boolean isShowAsDownload, String fileName, boolean noAttach) {
        // The whole stream is read into memory before conversion.
        return HandlerDBUtils.bytes2Object(IOUtils.inputStream2Bytes(input), isShowAsDownload, fileName, noAttach);
    }

    /**
     * 将输入流转成字符串，或者返回流对应的链接
     * @param input 输入流
     * @param isShowAsDownload 是否是以文件下载形式显示
     * @param fileName 文件名
     * @return 转换后的值
     */
    public static Object inputStream2Object(InputStream input, boolean isShowAsDownload, String fileName) {
        // Unlike the four-argument form, the stream is handed to HandlerDBUtils as a stream,
        // without a noAttach choice.
        return HandlerDBUtils.inputStream2Object(input, isShowAsDownload, fileName);
    }
}
