/*
 * Holds the client principal and keytab path passed to KerberosAuths.authenticate; the keytab's
 * directory also supplies krb5.conf, the XML configuration and the optional properties file.
 */
package com.fr.data.auth.kerberos;

public class KerberosInformation {
    private String clientPrincipal;
    /**
     * key path of key table file
     */
    private String keyPath;

    /**
     * Either value may be empty or null; an empty principal leaves the default in effect.
     */
    public KerberosInformation(String clientPrincipal, String keyPath){
        this.clientPrincipal = clientPrincipal;
        this.keyPath = keyPath;
    }

    public KerberosInformation(){}

    public String getClientPrincipal(){
        return clientPrincipal;
    }

    public String getKeyPath(){
        return keyPath;
    }

    public void setClientPrincipal(String clientPrincipal){
        this.clientPrincipal = clientPrincipal;
    }

    public void setKeyPath(String keyPath){
        this.keyPath = keyPath;
    }


}
