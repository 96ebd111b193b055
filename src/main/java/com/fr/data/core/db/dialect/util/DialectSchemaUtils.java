package com.fr.data.core.db.dialect.util;

import java.sql.SQLException;

public class DialectSchemaUtils {

    public static String getSchemaFromUrl(String url) throws SQLException {
        String urlWithoutParam = getUrlWithoutParam(url);
        // With no "/" present, lastIndexOf gives -1, so the whole URL without parameters is
        // returned.
        return urlWithoutParam.substring(urlWithoutParam.lastIndexOf("/") + 1);
    }


    // 去掉url中?及其后面的参数部分
    private static String getUrlWithoutParam(String url) {
        String paraSplit = "?";
        if (hasPara(url, paraSplit)) {
            return url.substring(0, url.indexOf(paraSplit));
        }

        return url;
    }


    private static boolean hasPara(String url, String paraSplit) {
        return url.contains(paraSplit);
    }
}
