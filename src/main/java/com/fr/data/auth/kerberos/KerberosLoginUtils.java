package com.fr.data.auth.kerberos;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * JAAS, ZooKeeper and Hadoop settings for a Kerberos login from a keytab. Hadoop is reached by
 * reflection only.
 */
final class KerberosLoginUtils {
    private static final String KRB5_CONF_KEY = "java.security.krb5.conf";
    private static final String KRB5_LOGIN_MODULE = "com.sun.security.auth.module.Krb5LoginModule";
    private static final String UGI_CLASS = "org.apache.hadoop.security.UserGroupInformation";
    private static final String HADOOP_CONFIGURATION_CLASS = "org.apache.hadoop.conf.Configuration";

    private KerberosLoginUtils() {
    }

    /**
     * Installs a JAAS configuration whose entry for contextName is Krb5LoginModule, required, with
     * the keytab and principal; other names fall through to the configuration installed before.
     */
    static void setJaasConf(String contextName, String principal, String keytab) {
        // Chains to the configuration installed before, so other JAAS entries keep working; the
        // chain ends when none could be loaded.
        Configuration.setConfiguration(new KeytabJaasConfiguration(contextName, principal, keytab, currentConfiguration()));
    }

    /**
     * Sets the system property key to principal; a null principal clears it.
     */
    static void setZookeeperServerPrincipal(String key, String principal) {
        // Clearing on null stops a principal from an earlier call from applying.
        if (principal == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, principal);
        }
    }

    /**
     * Points java.security.krb5.conf at krb5File, hands configuration (a Hadoop Configuration) to
     * UserGroupInformation and logs principal in from keytab. Throws IOException, with the cause,
     * when Hadoop is absent or the login fails.
     */
    static void login(String principal, String keytab, String krb5File, Object configuration) throws IOException {
        // Set before the Hadoop calls so the login reads this file; it stays set after a failed
        // login.
        System.setProperty(KRB5_CONF_KEY, krb5File);
        try {
            // setConfiguration must come first so loginUserFromKeytab sees this configuration;
            // both are static methods of UserGroupInformation, hence the null target.
            ReflectiveInvokingUtils.invoke(null, new Object[]{configuration}, UGI_CLASS, "setConfiguration",
                    new String[]{HADOOP_CONFIGURATION_CLASS});
            ReflectiveInvokingUtils.invoke(null, new Object[]{principal, keytab}, UGI_CLASS, "loginUserFromKeytab",
                    new String[]{"java.lang.String", "java.lang.String"});
        } catch (Exception e) {
            // Unwraps reflective invocation failures so the message and cause show the Hadoop
            // error itself.
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            throw new IOException("login of " + principal + " from " + keytab + " failed: " + cause, cause);
        }
    }

    /**
     * getConfiguration throws when no default configuration can be loaded; null then means there
     * are no fallback entries.
     */
    private static Configuration currentConfiguration() {
        try {
            return Configuration.getConfiguration();
        } catch (Exception e) {
            return null;
        }
    }

    private static final class KeytabJaasConfiguration extends Configuration {
        private final String contextName;
        private final AppConfigurationEntry[] entries;
        private final Configuration previous;

        KeytabJaasConfiguration(String contextName, String principal, String keytab, Configuration previous) {
            Map<String, String> options = new HashMap<String, String>();
            // Keytab only, no ticket cache; the key is kept in the Subject, and krb5 settings are
            // reread at login.
            options.put("useKeyTab", "true");
            options.put("keyTab", keytab);
            options.put("principal", principal);
            options.put("storeKey", "true");
            options.put("useTicketCache", "false");
            options.put("refreshKrb5Config", "true");
            this.contextName = contextName;
            this.entries = new AppConfigurationEntry[]{new AppConfigurationEntry(KRB5_LOGIN_MODULE,
                    AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options)};
            // A repeated call for the same name replaces the earlier entry instead of stacking on it.
            this.previous = previous instanceof KeytabJaasConfiguration
                    && ((KeytabJaasConfiguration) previous).contextName.equals(contextName)
                    ? ((KeytabJaasConfiguration) previous).previous : previous;
        }

        @Override
        public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
            if (contextName.equals(name)) {
                return entries;
            }
            // Names other than contextName go down the chain; null when nothing was installed
            // before.
            return previous == null ? null : previous.getAppConfigurationEntry(name);
        }
    }
}
