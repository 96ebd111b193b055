/*
 * Lists an Oracle procedure's arguments from sys.user_arguments in position order.
 * getProcedureParametersSql turns the dotted name into that query. execute then makes one
 * StoreProcedureParameter from each top-level row, giving cursor-typed arguments the fixed type
 * -10 and mapping other types through FetchStoreProcedureParameterUtils. The default value is
 * attached only to VARCHAR-family arguments, and only when it is non-empty. SQL errors are logged,
 * and the arguments read so far are returned.
 */
package com.fr.data.core.db.dialect.base.key.fetchspp.parameter;

import com.fr.base.StoreProcedureParameter;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.log.FRLoggerFactory;
import com.fr.stable.StringUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取存储过程参数
 */
public class OracleDialectFetchStoreProcedureParameterExecutor extends AbstractDialectFetchStoreProcedureParameterExecutor {


    /**
     * 返回存储过程的参数
     * <p/>
     * @return StoreProcedureParameter[]
     */
    @Override
    public StoreProcedureParameter[] execute(Connection conn, String name, String parameterDefaultValue, Dialect current) {
        List<StoreProcedureParameter> list = new ArrayList<StoreProcedureParameter>();
        String query = getProcedureParametersSql(name);
        Statement stat = null;
        ResultSet resultSet = null;
        try {
            stat = conn.createStatement();
            resultSet = stat.executeQuery(query);
            // i counts every row read, including nested rows skipped below, and is used only to
            // name arguments that have no name.
            int i = 0;
            while (resultSet.next()) {
                i++;
                String parameterName = resultSet.getString("argument_name");
                String dataType = resultSet.getString("Data_type");
                String inOut = resultSet.getString("in_out");
                String plsType = resultSet.getString("pls_type");
                int level = resultSet.getInt("DATA_LEVEL");
                // Rows with DATA_LEVEL above zero are skipped, so only level-0 arguments become
                // parameters. These rows still advance i.
                if(level > 0){
                    continue;
                }
                // A null Data_type becomes "", so the upper-case and indexOf checks below cannot
                // throw and simply fail to match.
                dataType = dataType == null ? "" : dataType;
                int type;
                // This is a case-insensitive substring test, so any type name containing CURSOR,
                // such as REF CURSOR, gets -10 and pls_type is ignored.
                if (dataType.toUpperCase().indexOf("CURSOR") > -1) {
                    type = -10;
                } else {
                    type = FetchStoreProcedureParameterUtils.sql2ColumnTypeForProcedure(plsType);
                }
                StoreProcedureParameter tempPara;
                // Because the match is on a substring, VARCHAR2 and NVARCHAR2 also qualify.
                // Example: with default "abc", a VARCHAR2 argument gets "abc", while a NUMBER
                // argument uses the constructor that takes no default.
                if (dataType.toUpperCase().indexOf("VARCHAR") != -1 && StringUtils.isNotEmpty(parameterDefaultValue)) {
                    // An argument without a name is named from the row counter. Example: an
                    // unnamed third row becomes "storeParameter3".
                    tempPara = new StoreProcedureParameter(parameterName == null ? "storeParameter" + i : parameterName, parameterDefaultValue, FetchStoreProcedureParameterUtils.sql2ParameterType(inOut), type);
                } else {
                    tempPara = new StoreProcedureParameter(parameterName == null ? "storeParameter" + i : parameterName, FetchStoreProcedureParameterUtils.sql2ParameterType(inOut), type);
                }
                list.add(tempPara);
            }
        } catch (SQLException e) {
            FRLoggerFactory.getLogger().error(e.getMessage(),e);

        } finally {
            DBUtils.close(resultSet);
            DBUtils.close(stat);
        }
        return list.toArray(new StoreProcedureParameter[list.size()]);

    }

    /**
     * Three dotted parts filter on both the package (second part) and the procedure (third part);
     * the first part is ignored. Any other count takes the last part as the procedure and requires
     * PACKAGE_NAME to be null. Example: "HR.PKG.P" gives package PKG and procedure P; "HR.P" gives
     * procedure P outside any package.
     */
    private String getProcedureParametersSql(String fullProcedureName) {
        String[] nameAddress = fullProcedureName.split("\\.");
        if (nameAddress.length == 3) {
            String packageName = nameAddress[1];
            String procedureName = nameAddress[2];
            return "select argument_name, Data_type, in_out, pls_type, DATA_LEVEL from sys.user_arguments WHERE OBJECT_NAME='" + escapeSqlLiteral(procedureName) + "' and PACKAGE_NAME='" + escapeSqlLiteral(packageName) + "' order by position";
        } else {
            String procedureName = nameAddress[nameAddress.length - 1];
            return "select argument_name, Data_type, in_out, pls_type, DATA_LEVEL from sys.user_arguments WHERE OBJECT_NAME='" + escapeSqlLiteral(procedureName) + "' and PACKAGE_NAME is null order by position";
        }

    }

    /**
     * 转义字符串常量中的单引号
     */
    private static String escapeSqlLiteral(String value) {
        // Doubles single quotes so a name with a quote stays within its literal. Null passes
        // through unchanged.
        return value == null ? null : value.replace("'", "''");
    }
}
