/*
 * Reads Oracle procedure source, both for standalone procedures and for procedures inside a
 * package body. A three-part name reads the body of the middle segment, and the named procedure's
 * block is then cut out of it; shorter names query the current user's source directly. When that
 * first lookup yields no text, the owner is found in all_objects and the source is read again from
 * all_source under that owner. Every name is passed through escapeLiteral before it goes into SQL.
 */
package com.fr.data.core.db.dialect.base.key.fetchspp.content;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.stable.StringUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class OracleDialectFetchStoreProcedureContentExecutor extends AbstractDialectFetchStoreProcedureContentExecutor {


    @Override
    protected String dealWithShowText(String[] nameAddress, String originalText) {
        // Only three-part names go through package extraction; one- or two-part names are returned
        // as read.
        if (nameAddress.length == 3) {
            return dealWithOraclePackage(originalText, nameAddress);
        }
        return originalText;
    }

    @Override
    protected String getProcedureSql(String[] nameAddress) {
        String query = "";
        boolean isPackageProcedure = nameAddress.length == 3;
        if (isPackageProcedure) {
            query = getPackageProcedureSql(nameAddress[nameAddress.length - 2]);
        } else {
            query = getProcedureSql(nameAddress[nameAddress.length - 1]);
        }
        return query;
    }

    @Override
    public String execute(DialectFetchStoreProcedureContentParameter dialectFetchStoreProcedureContentParameter, Dialect current) {

        Connection conn = dialectFetchStoreProcedureContentParameter.getConnection();
        String name = dialectFetchStoreProcedureContentParameter.getName();
        String[] nameAddress = name.split("\\.");
        String query = getProcedureSql(nameAddress);
        if (StringUtils.isEmpty(query)) {
            return " Not Support Yet";
        }
        Statement stat = null;
        ResultSet queryResultSet = null;
        ResultSet resultSet = null;
        String text = "";
        try {
            stat = conn.createStatement();
            resultSet = stat.executeQuery(query);
            while (resultSet.next()) {
                text = text + resultSet.getString(getValueName());
            }
        } catch (SQLException e) {
            return "ERROR FETCHING...";
        } finally {
            DBUtils.closeResultSet(resultSet);
            DBUtils.closeStatement(stat);
        }
        // The fallback runs only when the first query gave no text. It searches by the last
        // segment as a standalone procedure, even for package names.
        try {
            if (StringUtils.isEmpty(text)) {
                stat = conn.createStatement();
                String ownerQuery = getOwner(nameAddress[nameAddress.length - 1]); //根据名称从ALL_OBJECTS中查询此存储过程所属的schema
                queryResultSet = stat.executeQuery(ownerQuery);
                String owner = "";
                while (queryResultSet.next()) {
                    // If several owners match, the loop keeps the last row's owner; with no match
                    // the owner stays empty.
                    owner = queryResultSet.getString("OWNER");
                }
                query = getProcedureSql(owner, "", nameAddress[nameAddress.length - 1]);
                resultSet = stat.executeQuery(query);
                while (resultSet.next()) {
                    text = text + resultSet.getString(getValueName());
                }
                if (StringUtils.isEmpty(text)) {
                    text = "ERROR FETCHING...";
                }
            }
        } catch (SQLException e) {
            return "ERROR FETCHING...";
        } finally {
            DBUtils.closeResultSet(queryResultSet);
            DBUtils.closeResultSet(resultSet);
            DBUtils.closeStatement(stat);
        }

        return dealWithShowText(nameAddress, text);
    }

    /**
     * oracle 获取存储过程内容的SQL
     *
     * @param procedureName
     * @return
     */
    protected String getProcedureSql(String procedureName) {
        // Each row is one source line ordered by LINE, so concatenation rebuilds the text in
        // order.
        return "SELECT * FROM SYS.user_source WHERE NAME = '" + escapeLiteral(procedureName) + "' AND TYPE = 'PROCEDURE' ORDER BY NAME, LINE";

    }

    /**
     * Oracle 执行的存储过程所属schema的查询语句
     *
     * @param procedureName
     * @return
     */
    private String getOwner(String procedureName) {
        return "SELECT OWNER FROM all_objects WHERE OBJECT_TYPE = 'PROCEDURE' AND OBJECT_NAME = '" + escapeLiteral(procedureName) + "'";
    }

    /**
     * Oracle fetch存储过程内容的SQL
     *
     * @param owner
     * @param packageName
     * @param procedureName
     * @return
     */
    private String getProcedureSql(String owner, String packageName, String procedureName) {
        return "SELECT * FROM all_source WHERE OWNER = '" + escapeLiteral(owner) + "' AND NAME = '" + escapeLiteral(procedureName) + "' AND TYPE = 'PROCEDURE' ORDER BY NAME, LINE";
    }

    /**
     * Oracle 获取Package内部的存储过程的SQL
     *
     * @param packageName
     * @return
     */
    private String getPackageProcedureSql(String packageName) {
        return "SELECT * FROM SYS.user_source WHERE NAME = '" + escapeLiteral(packageName) + "' AND TYPE = 'PACKAGE BODY' ORDER BY LINE";
    }

    // 转义SQL字符串字面量中的单引号
    private static String escapeLiteral(String value) {
        // Doubles each single quote, so O'NEIL becomes O''NEIL; null is returned as null.
        return value == null ? null : value.replace("'", "''");
    }


    @Override
    protected String getValueName() {
        return "TEXT";
    }

    private String dealWithOraclePackage(String text, String[] nameAddress) {
        // Both searches are case-insensitive because the text and the markers are lowercased. The
        // "END name" marker is searched from the start position.
        int startindex = text.toLowerCase().indexOf(("PROCEDURE " + nameAddress[nameAddress.length - 1]).toLowerCase());
        int endindex = text.toLowerCase().indexOf(("END " + nameAddress[nameAddress.length - 1]).toLowerCase(), startindex);
        if (startindex == -1) {// 名称在内容中找不到或内容为空
            return text;
        }
        if (endindex != -1) {
            // Example: for text "PROCEDURE P1 IS BEGIN NULL; END P1;" and name P1, start is 0 and
            // the end marker sits at "END P1". The substring stops after "END" and a semicolon is
            // appended, giving "PROCEDURE P1 IS BEGIN NULL; END;".
            return text.substring(startindex, endindex + "END".length()) + ";";// 尝试构造完整的包内的存储过程(存储过程名称块开始以及存储过程名称块结束)
        } else {// 尝试构造，只取存储过程名称块开始(寻找下一个PROCEDURE)到末尾end;
            try {
                String text_temp = "";
                String temp = text.substring(startindex + "PROCEDURE".length());
                // This search for the next procedure is case-sensitive, unlike the lowercased
                // searches above.
                int temp_index = temp.indexOf("PROCEDURE");
                if (temp_index == -1) {// 没有下一个PROCEDURE
                    endindex = text.lastIndexOf("END");// text全部内容,需要找到内容中存在的END
                    // Without a following procedure, the block runs up to, but not including, the
                    // last "END" in the whole text.
                    text_temp = text.substring(startindex, endindex);

                } else { // 有下一个PROCEDURE
                    // With a following procedure, the block ends just before the next "PROCEDURE".
                    // The leading keyword is added back because temp starts after it.
                    text_temp = "PROCEDURE" + temp.substring(0, temp_index);
                }
                return text_temp;
            } catch (Exception e) {

                // Any failure while cutting the text, such as an out-of-range index, yields an
                // empty string.
                return "";// 异常情况下
            }

        }

    }
}
