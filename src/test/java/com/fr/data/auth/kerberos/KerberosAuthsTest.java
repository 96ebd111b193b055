/*
 * Runs KerberosAuths against a MiniKdc that is started once for the class in a JUnit temp
 * directory, then checks which user Hadoop's UserGroupInformation reports. keytab makes a new
 * subdirectory per call, writes a principal's keytab into it and may copy the KDC's krb5.conf
 * beside it. extra adds an extra.properties file there. Login user, JAAS Configuration and system
 * properties are process-wide, so each later login replaces the earlier one and the tests read
 * results from that shared state.
 */
package com.fr.data.auth.kerberos;

import com.fr.data.impl.JDBCDatabaseConnection;
import org.apache.hadoop.minikdc.MiniKdc;
import org.apache.hadoop.security.UserGroupInformation;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class KerberosAuthsTest {

    /**
     * Static because the KDC started in startKdc uses this one directory for all tests.
     */
    @TempDir
    static Path work;
    private static MiniKdc kdc;

    @BeforeAll
    static void startKdc() throws Exception {
        kdc = new MiniKdc(MiniKdc.createConf(), work.toFile());
        kdc.start();
    }

    @AfterAll
    static void stopKdc() {
        kdc.stop();
    }

    private static String principal(String name) {
        return name + "@" + kdc.getRealm();
    }

    private static String keytab(String dirName, String name, boolean krb5) throws Exception {
        // createDirectory fails when the directory exists, so each call needs a dirName of its
        // own.
        Path dir = Files.createDirectory(work.resolve(dirName));
        File keytab = dir.resolve(name + ".keytab").toFile();
        kdc.createPrincipal(keytab, name);
        if (krb5) {
            // The skip test leaves this copy out, and without it authentication is expected to do
            // nothing.
            Files.copy(kdc.getKrb5conf().toPath(), dir.resolve("krb5.conf"));
        }
        return keytab.getPath();
    }

    private static String loginUser() throws Exception {
        return UserGroupInformation.getLoginUser().getUserName();
    }

    private static void extra(String keytab, String more) throws Exception {
        // The file names a different client principal, and more appends further lines such as a
        // ZooKeeper server principal.
        Files.write(new File(new File(keytab).getParent(), "extra.properties").toPath(),
                ("hadoopClientPrincipal=" + principal("bob") + "\n" + more).getBytes());
    }

    @Test
    void logsInFromKeytabDirectory() throws Exception {
        String keytab = keytab("plain", "alice", true);
        // another keytab beside the configured one is not used
        kdc.createPrincipal(new File(new File(keytab).getParent(), "frank.keytab"), "frank");
        KerberosAuths.authenticate(new KerberosInformation(principal("alice"), keytab));
        assertEquals(principal("alice"), loginUser());
        assertTrue(UserGroupInformation.getLoginUser().isFromKeytab());
        // A JAAS entry named Client is expected to point at the same keytab and principal that
        // were used to log in.
        AppConfigurationEntry[] client = Configuration.getConfiguration().getAppConfigurationEntry("Client");
        Map<String, ?> options = client[0].getOptions();
        assertEquals(keytab, options.get("keyTab"));
        assertEquals(principal("alice"), options.get("principal"));
        // With no extra.properties, the ZooKeeper server principal takes this default.
        assertEquals("zookeeper/hadoop", System.getProperty("zookeeper.server.principal"));

        String other = keytab("extra", "bob", true);
        extra(other, "zookeeperServerPrincipal=zookeeper/zk\n");
        // The principal in extra.properties wins over the one passed in, so the login user changes
        // to that principal.
        KerberosAuths.authenticate(new KerberosInformation(principal("alice"), other));
        assertEquals(principal("bob"), loginUser());
        assertEquals("zookeeper/zk", System.getProperty("zookeeper.server.principal"));
        // With the ZooKeeper line removed, the property keeps its earlier value: an absent entry
        // does not reset it.
        extra(other, "");
        KerberosAuths.authenticate(new KerberosInformation(principal("alice"), other));
        assertEquals("zookeeper/zk", System.getProperty("zookeeper.server.principal"));
    }

    @Test
    void skipsWithoutKrb5ConfAndLogsFailure() throws Exception {
        List<String> logged = new ArrayList<>();
        Handler handler = new Handler() {
            public void publish(LogRecord r) {
                logged.add(r.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        };
        // Messages are captured on the com.fr logger, and the finally block removes the handler so
        // later tests are unaffected.
        Logger log = Logger.getLogger("com.fr");
        log.addHandler(handler);
        try {
            String keytab = keytab("nokrb5", "carol", false);
            KerberosAuths.authenticate(new KerberosInformation(principal("carol"), keytab));
            // With no krb5.conf beside the keytab, nothing is logged and the login user is not the
            // requested principal.
            assertTrue(logged.isEmpty());
            assertTrue(!principal("carol").equals(loginUser()));
            // A principal that is not in the keytab fails the login, and the failure shows up as a
            // log message rather than an exception.
            KerberosAuths.authenticate(new KerberosInformation(principal("nobody"), keytab("wrong", "dave", true)));
            assertTrue(logged.stream().anyMatch(m -> m.startsWith("kerberos authentication failed!")));
        } finally {
            log.removeHandler(handler);
        }
    }

    @Test
    void connectionLogsInBeforeOpening() throws Exception {
        // IFEXISTS=TRUE on an in-memory database that does not exist makes opening throw.
        JDBCDatabaseConnection database = new JDBCDatabaseConnection("org.h2.Driver",
                "jdbc:h2:mem:kerberos;IFEXISTS=TRUE", "sa", "",
                new KerberosInformation(principal("erin"), keytab("jdbc", "erin", true)));
        // opening fails, so the login came first
        assertThrows(Exception.class, database::createConnection);
        // The Kerberos information given to the connection sets the login user even though no
        // connection results.
        assertEquals(principal("erin"), loginUser());
    }
}
