/*
 * Renders one named template twice, through an HTML engine and a plain-text engine with the same
 * variables, and sends both as alternative bodies of one MIME message. Recipients, subject and an
 * optional sender name come from the template info. The sender address, default sender name and a
 * blind copy address come from injected properties. A request with no To recipients returns before
 * any rendering or sending.
 */
package com.fs.ps.app.email.service;

import com.fs.ps.app.config.ApplicationConfiguration;
import com.fs.ps.app.notification.email.IEmailService;
import com.fs.ps.app.notification.email.info.EmailTemplateInfo;

import java.nio.charset.StandardCharsets;
import java.util.Objects;

import javax.mail.internet.MimeMessage;

import lombok.SneakyThrows;
import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.stereotype.Service;
import org.thymeleaf.context.Context;
import org.thymeleaf.spring5.SpringTemplateEngine;

@Service
public class EmailServiceImpl implements IEmailService {


    @Autowired
    private JavaMailSender javaMailSender;

    @Autowired
    private SpringTemplateEngine htmlTemplateEngine;

    /**
     * Two beans of the same type are injected here; Spring tells them apart by the field names
     * htmlTemplateEngine and textTemplateEngine.
     */
    @Autowired
    private SpringTemplateEngine textTemplateEngine;

    @Autowired
    private ApplicationConfiguration applicationConfiguration;

    @Value("${mail.fromEmail}")
    private String fromEmail;

    @Value("${mail.fromName}")
    private String fromName;

    @Value("${mail.bcc}")
    private String bcc;

    @Override
    @SneakyThrows
    public void sendEmailMessage(EmailTemplateInfo emailTemplateInfo) {
        // A null or empty To list ends the call, so nothing is rendered or sent.
        if (CollectionUtils.isEmpty(emailTemplateInfo.getToList())) {
            return;
        }
        final MimeMessage message = javaMailSender.createMimeMessage();
        // Mixed-related multipart mode lets setText below add both a plain part and an HTML part,
        // encoded as UTF-8.
        final MimeMessageHelper helper = new MimeMessageHelper(message, MimeMessageHelper.MULTIPART_MODE_MIXED_RELATED, StandardCharsets.UTF_8.name());

        final Context context = new Context();
        context.setVariables(emailTemplateInfo.getModel());
        // Set after the model, so these two values replace any model entries with the same keys.
        context.setVariable("hostName", applicationConfiguration.getHostName());
        context.setVariable("applicationName", applicationConfiguration.getApplicationName());
        final String htmlText = htmlTemplateEngine.process(emailTemplateInfo.getTemplateName(), context);
        final String plainText = textTemplateEngine.process(emailTemplateInfo.getTemplateName(), context);
        if (emailTemplateInfo.getToList() != null) {
            helper.setTo(emailTemplateInfo.getToList().toArray(new String[0]));
        }
        if (emailTemplateInfo.getCcList() != null) {
            helper.setCc(emailTemplateInfo.getCcList().toArray(new String[0]));
        }
        // The configured bcc is a single address added to every message sent while it is set.
        if (bcc != null) {
            helper.setBcc(bcc);
        }

        // Plain text comes first and HTML second, giving clients that cannot show HTML a fallback.
        helper.setText(plainText, htmlText);
        helper.setSubject(emailTemplateInfo.getSubject());
        // A non-null sender name from the template info wins; if it is null, the configured
        // fromName is used.
        helper.setFrom(fromEmail, Objects.nonNull(emailTemplateInfo.getSenderName()) ? emailTemplateInfo.getSenderName() : fromName);

        javaMailSender.send(message);
    }
}
