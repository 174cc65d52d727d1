/*
 * Holds mail server settings that Spring Boot binds from properties under the "mail" prefix, one
 * field per key, set through the public setters and read back through the getters. Each field
 * stays null unless its key is configured.
 */
package com.fs.ps.app.email.config.properties;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * The "mail" prefix means a key such as mail.host fills host; binding goes through the setters
 * below.
 */
@ConfigurationProperties("mail")
public class MailConfigurationProperties {

    private String host;
    /**
     * Integer rather than int, so an unset port stays null instead of becoming zero.
     */
    private Integer port;
    private String fromEmail;
    private String password;
    private String protocol;
    private String defaultEncoding;
    /**
     * auth, starttls and debug are kept as raw text, not booleans; this class neither parses nor
     * checks them.
     */
    private String auth;
    private String starttls;
    private String debug;
    /**
     * Holds a class name as text only; nothing here loads or checks that class.
     */
    private String socketFactoryClass;

    public String getHost() {
        return host;
    }

    public Integer getPort() {
        return port;
    }

    public String getFromEmail() {
        return fromEmail;
    }

    public String getPassword() {
        return password;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getDefaultEncoding() {
        return defaultEncoding;
    }

    public String getAuth() {
        return auth;
    }

    public String getStarttls() {
        return starttls;
    }

    public String getDebug() {
        return debug;
    }

    public String getSocketFactoryClass() {
        return socketFactoryClass;
    }

    public void setHost(final String host) {
        this.host = host;
    }

    public void setPort(final Integer port) {
        this.port = port;
    }

    public void setFromEmail(final String fromEmail) {
        this.fromEmail = fromEmail;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public void setProtocol(final String protocol) {
        this.protocol = protocol;
    }

    public void setDefaultEncoding(final String defaultEncoding) {
        this.defaultEncoding = defaultEncoding;
    }

    public void setAuth(final String auth) {
        this.auth = auth;
    }

    public void setStarttls(final String starttls) {
        this.starttls = starttls;
    }

    public void setDebug(final String debug) {
        this.debug = debug;
    }

    public void setSocketFactoryClass(final String socketFactoryClass) {
        this.socketFactoryClass = socketFactoryClass;
    }
}
