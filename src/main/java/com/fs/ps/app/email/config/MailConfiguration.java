package com.fs.ps.app.email.config;

import com.fs.ps.app.email.config.properties.MailConfigurationProperties;

import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.thymeleaf.spring5.SpringTemplateEngine;
import org.thymeleaf.templatemode.TemplateMode;
import org.thymeleaf.templateresolver.ClassLoaderTemplateResolver;

/**
 * Mail sender and the two e-mail template engines. They are plain SpringTemplateEngines, so Boot still adds its own
 * WebFlux engine ("templateEngine"); EmailServiceImpl picks these two by field name.
 */
@Configuration
public class MailConfiguration {

    private static final String EMAIL_TEMPLATES = "templates/email/";

    @Bean
    public JavaMailSender javaMailSender(MailConfigurationProperties mailConfigurationProperties) {
        JavaMailSenderImpl mailSender = new JavaMailSenderImpl();
        mailSender.setHost(mailConfigurationProperties.getHost());
        mailSender.setPort(mailConfigurationProperties.getPort());
        mailSender.setProtocol(mailConfigurationProperties.getProtocol());
        mailSender.setDefaultEncoding(mailConfigurationProperties.getDefaultEncoding());
        mailSender.setUsername(mailConfigurationProperties.getFromEmail());
        mailSender.setPassword(mailConfigurationProperties.getPassword());

        Properties properties = mailSender.getJavaMailProperties();
        properties.put("mail.smtp.auth", mailConfigurationProperties.getAuth());
        properties.put("mail.smtp.starttls.enable", mailConfigurationProperties.getStarttls());
        properties.put("mail.debug", mailConfigurationProperties.getDebug());
        return mailSender;
    }

    @Bean
    public SpringTemplateEngine htmlTemplateEngine() {
        return templateEngine(TemplateMode.HTML, ".html");
    }

    @Bean
    public SpringTemplateEngine textTemplateEngine() {
        return templateEngine(TemplateMode.TEXT, ".txt");
    }

    // The resolver is not a bean: as one, Boot would add it to its own engine too
    private static SpringTemplateEngine templateEngine(TemplateMode templateMode, String suffix) {
        ClassLoaderTemplateResolver templateResolver = new ClassLoaderTemplateResolver();
        templateResolver.setPrefix(EMAIL_TEMPLATES);
        templateResolver.setSuffix(suffix);
        templateResolver.setTemplateMode(templateMode);
        templateResolver.setCharacterEncoding(StandardCharsets.UTF_8.name());

        SpringTemplateEngine templateEngine = new SpringTemplateEngine();
        templateEngine.setTemplateResolver(templateResolver);
        return templateEngine;
    }
}
