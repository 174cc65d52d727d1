package com.fs.ps.app.application.services.response.project;

import java.time.LocalDateTime;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

@Builder
@Getter
@ToString
public class InvoiceResponse {
    private Long id;
    private String name;
    private String description;
    private Integer numberOfUsers;
    private Double totalAmount;
    private LocalDateTime invoiceDateTime;
    private String status;
}
