package com.fr.data.core.db.dialect.base.key.fetchspp.parameter;

import com.fr.base.StoreProcedureParameter;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.log.FRLoggerFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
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
		List list = new ArrayList();
		String[] nameAddress = name.split("\\.");
		String procedureName = nameAddress[nameAddress.length - 1];
        String query = "SELECT * FROM SYSCAT.PROCPARMS where PROCNAME='"+escapeSqlLiteral(procedureName)+"' order by ORDINAL ";
		Statement stat = null;
		ResultSet resultSet = null;
		try {
			stat = conn.createStatement();
			resultSet = stat.executeQuery(query);
			while (resultSet.next()) {
				String parameterName = resultSet.getString("PARMNAME");
				String plsType = resultSet.getString("TYPENAME");
				String inOut = resultSet.getString("PARM_MODE");
				int scale = resultSet.getInt("SCALE");
				StoreProcedureParameter tempPara =
                        new StoreProcedureParameter(parameterName, parameterDefaultValue, FetchStoreProcedureParameterUtils.sql2ParameterType(inOut), FetchStoreProcedureParameterUtils.sql2ColumnTypeForProcedure(plsType), scale);
				list.add(tempPara);
			}
		} catch (SQLException e) {
			FRLoggerFactory.getLogger().error(e.getMessage(),e);
		}finally {
			DBUtils.close(resultSet);
			DBUtils.close(stat);
		}
		return (StoreProcedureParameter[]) list.toArray(new StoreProcedureParameter[list.size()]);
	}

	/**
	 * 转义字符串常量中的单引号
	 */
	private static String escapeSqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

}
