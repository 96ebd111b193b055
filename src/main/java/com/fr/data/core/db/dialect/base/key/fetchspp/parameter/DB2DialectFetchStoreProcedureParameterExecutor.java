/*
 * Lists a DB2 stored procedure's parameters by querying the SYSCAT.PROCPARMS catalog in ORDINAL
 * order. The dotted name is split so that its last part is the procedure and, when there is more
 * than one part, the part before it is the schema. Each row becomes a StoreProcedureParameter with
 * the supplied default value, the mode and type mapped through FetchStoreProcedureParameterUtils,
 * and the row's scale. SQL errors are logged, and the parameters read so far are returned.
 */
package com.fr.data.core.db.dialect.base.key.fetchspp.parameter;

import com.fr.base.StoreProcedureParameter;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.log.FRLoggerFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DB2DialectFetchStoreProcedureParameterExecutor extends AbstractDialectFetchStoreProcedureParameterExecutor {
	/**
	 * 返回存储过程的参数
	 *
	 * @return StoreProcedureParameter[]
	 */
	@Override
	public StoreProcedureParameter[] execute(Connection conn, String name, String parameterDefaultValue, Dialect current) {
		List<StoreProcedureParameter> list = new ArrayList<StoreProcedureParameter>();
		// Example: "APP.MYPROC" splits to ["APP","MYPROC"], giving procedure MYPROC and schema
		// APP, while "MYPROC" alone filters on the procedure name only.
		String[] nameAddress = name.split("\\.");
		String procedureName = nameAddress[nameAddress.length - 1];
        // The procedure name is inlined as a quoted literal with its quotes doubled. The schema is
        // a bind parameter, and its clause is added only when a schema part exists.
        String query = "SELECT * FROM SYSCAT.PROCPARMS where PROCNAME='"+escapeSqlLiteral(procedureName)+"'"
				+ (nameAddress.length > 1 ? " and PROCSCHEMA=?" : "") + " order by ORDINAL ";
		PreparedStatement stat = null;
		ResultSet resultSet = null;
		try {
			stat = conn.prepareStatement(query);
			if (nameAddress.length > 1) {
				// With three parts such as "DB.APP.MYPROC", the second-to-last part, APP, is the
				// schema and the first part is not used.
				stat.setString(1, nameAddress[nameAddress.length - 2]);
			}
			resultSet = stat.executeQuery();
			while (resultSet.next()) {
				String parameterName = resultSet.getString("PARMNAME");
				String plsType = resultSet.getString("TYPENAME");
				String inOut = resultSet.getString("PARM_MODE");
				int scale = resultSet.getInt("SCALE");
				list.add(new StoreProcedureParameter(parameterName, parameterDefaultValue, FetchStoreProcedureParameterUtils.sql2ParameterType(inOut), FetchStoreProcedureParameterUtils.sql2ColumnTypeForProcedure(plsType), scale));
			}
		} catch (SQLException e) {
			FRLoggerFactory.getLogger().error(e.getMessage(),e);
		}finally {
			DBUtils.close(resultSet);
			DBUtils.close(stat);
		}
		return list.toArray(new StoreProcedureParameter[list.size()]);
	}

	/**
	 * 转义字符串常量中的单引号
	 */
	private static String escapeSqlLiteral(String value) {
		// Doubles each single quote, so O'X becomes O''X inside the literal. Null stays null.
		return value == null ? null : value.replace("'", "''");
	}

}
