/*
 * Performs a Kerberos login for Hadoop and ZooKeeper clients, taking all configuration from the
 * directory that holds the keytab. authenticate sets the client principal, then checks that the
 * keytab's directory contains krb5.conf; only then does init build a Hadoop Configuration by
 * reflection, add every XML file there, record the keytab, and read optional principals from a
 * file ending in extra.properties, after which login sets up JAAS and ZooKeeper before logging in.
 * The path, principals and configuration live in static fields shared by these steps and kept
 * between calls, so concurrent or repeated authentications overwrite each other's values.
 */
package com.fr.data.auth.kerberos;

import com.fr.base.FRContext;
import com.fr.log.FRLoggerProvider;
import com.fr.stable.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Properties;

public class KerberosAuths {
    private static final FRLoggerProvider LOG =FRContext.getLogger();
    private static final String ZOOKEEPER_DEFAULT_LOGIN_CONTEXT_NAME = "Client";
    private static final String ZOOKEEPER_SERVER_PRINCIPAL_KEY = "zookeeper.server.principal";
    private static final String ZOOKEEPER_DEFAULT_SERVER_PRINCIPAL = "zookeeper/hadoop";
    private static final String HADOOP_DEFAULT_CLIENT_PRINCIPAL = "hds";
    private static final String FILE_NAME_OF_KRB5CONF = "krb5.conf";
    private static final String FILE_NAME_OF_EXTRA_PROPERTIES = "extra.properties";

    /**
     * Set by isAuthenticationNeeded and read by every later step, so those steps rely on that
     * check having run first; it always ends with a separator.
     */
    private static String configFileDir = null;
    private static Object configuration = null;
    private static String krb5File = null;
    private static String userKeytabFile = null;
    private static String hadoopClientPrincipal = HADOOP_DEFAULT_CLIENT_PRINCIPAL;
    private static String zookeeperServerPrincipal = ZOOKEEPER_DEFAULT_SERVER_PRINCIPAL;

    private static boolean isAuthenticationNeeded(KerberosInformation kerberosInformation){
        // For a key path of /etc/krb/user.keytab the directory is /etc/krb, which becomes
        // /etc/krb/ and must contain /etc/krb/krb5.conf.
        String dir = new File(kerberosInformation.getKeyPath()).getAbsoluteFile().getParent();
        if (!new File(dir).exists()){
            LOG.info("invalid keytab path!");
            return false;
        }

        configFileDir = dir + File.separator;
        return new File(configFileDir + FILE_NAME_OF_KRB5CONF).exists();
    }

    public static void authenticate(KerberosInformation kerberosInformation){
        // An empty principal keeps the value from the previous call or the default; the extra
        // properties file read later can still override this one.
        if (StringUtils.isNotEmpty(kerberosInformation.getClientPrincipal())){
            hadoopClientPrincipal = kerberosInformation.getClientPrincipal();
        }

        // Without krb5.conf in the keytab's directory no login is attempted and nothing is logged
        // beyond the missing-directory case.
        if (!isAuthenticationNeeded(kerberosInformation)){
            return;
        }

        try {
            init(kerberosInformation.getKeyPath());
            login();
        }catch (IOException e){
            LOG.error("kerberos authentication failed! " + e.getMessage(), e);
        }
    }

    private static void login() throws IOException{
        KerberosLoginUtils.setJaasConf(ZOOKEEPER_DEFAULT_LOGIN_CONTEXT_NAME, hadoopClientPrincipal, userKeytabFile);
        KerberosLoginUtils.setZookeeperServerPrincipal(ZOOKEEPER_SERVER_PRINCIPAL_KEY, zookeeperServerPrincipal);
        KerberosLoginUtils.login(hadoopClientPrincipal,userKeytabFile,krb5File,configuration);
    }

    private static void init(String keyPath) throws IOException{
        try {
            // Hadoop is loaded by name, so this class needs no compile-time Hadoop dependency; if
            // loading fails the error is logged and the later steps still run with the previously
            // held configuration.
            Class<?> clazz = Class.forName("org.apache.hadoop.conf.Configuration");
            Constructor<?> constructor = clazz.getConstructor();
            configuration = constructor.newInstance();

            ReflectiveInvokingUtils.invoke(configuration, new Object[]{"hadoop.security.authentication", "kerberos"},
                    "org.apache.hadoop.conf.Configuration", "set", new Class[]{String.class, String.class});
        }catch (Exception e){
            LOG.error("failed to reflectively invoke method Configuration#create!");
        }

        // The configuration must exist before XML resources can be added to it.
        addAllXmlConfigFile();

        initKeyTabFile(keyPath);

        // Runs after the client principal was taken from the caller, so a hadoopClientPrincipal
        // key in the file wins over it.
        initExtraProperties();

        krb5File = configFileDir + FILE_NAME_OF_KRB5CONF;
    }

    private static void initExtraProperties(){
        String[] files = getFileEndWith(FILE_NAME_OF_EXTRA_PROPERTIES);
        if (files.length == 0){
            LOG.info("could not find file " + FILE_NAME_OF_EXTRA_PROPERTIES + " at dir " + configFileDir);
            LOG.info("use default principal hadoopClientPrincipal = " + HADOOP_DEFAULT_CLIENT_PRINCIPAL +
                    ", zookeeperServerPrincipal = " + ZOOKEEPER_DEFAULT_SERVER_PRINCIPAL);
            return;
        }

        Properties properties = new Properties();
        // The match is on the name suffix, so a file such as my-extra.properties qualifies; with
        // several matches only the first one listed is read.
        String fileName = configFileDir + files[0];
        try (FileInputStream in = new FileInputStream(fileName)) {
            properties.load(in);
            // A key missing from the file keeps its field's value.
            hadoopClientPrincipal = properties.getProperty("hadoopClientPrincipal", hadoopClientPrincipal);
            zookeeperServerPrincipal = properties.getProperty("zookeeperServerPrincipal", zookeeperServerPrincipal);
        } catch (IOException e) {
            LOG.error("failed to read " + fileName + ": " + e.getMessage(), e);
        }

    }

    private static void initKeyTabFile(String keyPath){
        // The configured keytab is used, even where its directory holds other .keytab files.
        userKeytabFile = keyPath;
    }

    private static void addAllXmlConfigFile(){
        String[] xmlFiles = getFileEndWith(".xml");
        // Every XML file in the directory is added, in the order the file system lists them; a
        // failure on one is logged and the rest are still added.
        for (String file : xmlFiles){
            String config = configFileDir + file;
            try {
                ReflectiveInvokingUtils.invoke(configuration, new Object[]{config},
                        "org.apache.hadoop.conf.Configuration", "addResource", new Class[]{String.class});
            } catch (Exception e) {
                LOG.error("failed to reflectively invoke method org.apache.hadoop.conf.Configuration#addResource!");
            }
        }
    }

    private static String[] getFileEndWith(final String endWith){
        // Only bare names are returned, which is why callers prefix them with configFileDir.
        return new File(configFileDir).list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(endWith);
            }
        });
    }

}
