/*
 * Fetches the source text of a stored procedure by name. The name is split on dots, a subclass
 * turns the segments into a query, and the query's value column is concatenated across all rows. A
 * hook may then reshape the result. Subclasses must supply the single-name query and the column
 * name; the other two hooks are optional.
 */
package com.fr.data.core.db.dialect.base.key.fetchspp.content;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.base.ResultExecutor;
import com.fr.stable.StringUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public abstract  class AbstractDialectFetchStoreProcedureContentExecutor implements ResultExecutor<DialectFetchStoreProcedureContentParameter, String> {


    @Override
    public String execute(DialectFetchStoreProcedureContentParameter dialectFetchStoreProcedureContentParameter, Dialect current) {
        String name = dialectFetchStoreProcedureContentParameter.getName();
        // An empty or null name returns an empty string before any database work.
        if (StringUtils.isEmpty(name)) {
            return "";
        }
        Connection conn = dialectFetchStoreProcedureContentParameter.getConnection();
        String[] nameAddress = name.split("\\.");
        String query = getProcedureSql(nameAddress);
        if (StringUtils.isEmpty(query)) {
            // An empty query from the subclass means the dialect cannot read procedure source, so
            // a fixed message is returned without running SQL.
            return " Not Support Yet";
        }

        Statement stat = null;
        ResultSet resultSet = null;
        String text = "";
        try {
            stat = conn.createStatement();
            resultSet = stat.executeQuery(query);
            while (resultSet.next()) {
                // Each row carries one piece of the source, so rows are appended in the order the
                // query returns them.
                text = text + resultSet.getString(getValueName());
            }
            if (StringUtils.isEmpty(text)) {
                text = "ERROR FETCHING...";
            }
        } catch (SQLException e) {
            return "ERROR FETCHING...";
        } finally {
            DBUtils.close(resultSet);
            DBUtils.close(stat);
        }
        return dealWithShowText(nameAddress, text);
    }

    /**
     * 根据名称获取存储过程内容SQL
     * @param nameAddress
     * @return
     */
    protected String getProcedureSql(String[] nameAddress) {
        // By default only the last dot-separated segment is used, so "SCHEMA.PROC" queries for
        // "PROC".
        return getProcedureSql(nameAddress[nameAddress.length - 1]);
    }


    /**
     * 构造显示文本
     * @param nameAddress
     * @param originalText
     * @return
     */
    protected String dealWithShowText( String[] nameAddress, String originalText){
        return originalText;
    };

    /**
     * 存储过程获取内容SQL
     * @param procedureName
     * @return
     */
    protected abstract String getProcedureSql(String procedureName);

    /**
     * 存储过程获取内容名称
     * @return
     */
    protected abstract String getValueName();
}
