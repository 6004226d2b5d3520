/*
 * STAND-IN for the PI server reached through the JDBC-ODBC bridge, which the JDK dropped in
 * Java 8. It is not the bridge: a JDBC driver for jdbc:odbc:<DSN> that hands every statement to
 * an H2 database file named after the DSN in the working directory, after turning the PI SQL that
 * this library writes into H2's. It holds no data of its own.
 */
package sun.jdbc.odbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JdbcOdbcDriver implements Driver {

	private static final String PREFIX = "jdbc:odbc:";

	/** VALUE stays a column name; text columns compare ignoring case, as PI does. */
	private static final String H2_SETTINGS = ";NON_KEYWORDS=VALUE;IGNORECASE=TRUE";

	private static final Pattern DATE = Pattern.compile("\\bDATE\\s*\\(\\s*'([^']*)'\\s*\\)", Pattern.CASE_INSENSITIVE);

	private static final Pattern DIGSTRING = Pattern.compile("\"(\\w+)\"\\s*=\\s*DIGSTRING\\s*\\(\\s*(\\w+)\\s*\\)", Pattern.CASE_INSENSITIVE);

	private static final Pattern LIKE = Pattern.compile("(LIKE\\s*')((?:[^']|'')*)'", Pattern.CASE_INSENSITIVE);

	static {
		try {
			DriverManager.registerDriver(new JdbcOdbcDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		Connection h2 = DriverManager.getConnection("jdbc:h2:./" + url.substring(PREFIX.length()) + H2_SETTINGS, "sa", "");
		return wrap(Connection.class, h2);
	}

	/**
	 * Translates the SQL text handed to any method of the connection or of its statements.
	 */
	private static <T> T wrap(Class<T> type, Object target) {
		InvocationHandler handler = (proxy, method, args) -> {
			if (args != null && args.length > 0 && args[0] instanceof String && !method.getName().startsWith("set")
					&& !method.getName().startsWith("get")) {
				args[0] = translate((String) args[0]);
			}
			try {
				Object result = method.invoke(target, args);
				return result instanceof Statement && method.getReturnType() == Statement.class ? wrap(Statement.class, result) : result;
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		};
		return type.cast(Proxy.newProxyInstance(JdbcOdbcDriver.class.getClassLoader(), new Class<?>[] { type }, handler));
	}

	/**
	 * DATE('*') is the current time and DATE('d-MMM-yy HH:mm:ss.SSS') that time; "NAME" =
	 * DIGSTRING(column) is the column named NAME; '*' in a LIKE pattern is '%'.
	 */
	static String translate(String sql) throws SQLException {
		StringBuffer out = new StringBuffer();
		Matcher m = DATE.matcher(sql);
		while (m.find()) {
			String time = m.group(1).trim();
			if (time.equals("*")) {
				m.appendReplacement(out, "LOCALTIMESTAMP");
			} else {
				try {
					SimpleDateFormat pi = new SimpleDateFormat("d-MMM-yy HH:mm:ss.SSS", Locale.ENGLISH);
					SimpleDateFormat h2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
					m.appendReplacement(out, "TIMESTAMP '" + h2.format(pi.parse(time)) + "'");
				} catch (ParseException e) {
					throw new SQLException("Unparseable PI time [" + time + "]", e);
				}
			}
		}
		m.appendTail(out);
		sql = DIGSTRING.matcher(out).replaceAll("$2 AS \"$1\"");
		out = new StringBuffer();
		m = LIKE.matcher(sql);
		while (m.find()) {
			m.appendReplacement(out, Matcher.quoteReplacement(m.group(1) + m.group(2).replace('*', '%') + "'"));
		}
		return m.appendTail(out).toString();
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
