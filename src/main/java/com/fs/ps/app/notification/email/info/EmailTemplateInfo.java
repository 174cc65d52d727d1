/*
 * Lombok-generated getters, setters and a builder hold an email's recipients, subject, template
 * name, sender, attachments and template model.
 */
package com.fs.ps.app.notification.email.info;

import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Builder
public class EmailTemplateInfo {
	
	
	/**
	 * As sets, a repeated address is kept only once.
	 */
	private Set<String> toList;
	private Set<String> ccList;
	private String subject;
	private String templateName;
	private String senderName;
	private List<Object> attachments;
	private Map<String, Object> model;

}
