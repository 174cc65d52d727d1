package com.fs.ps.app.application.services.request.project;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

// Search of projects or purchase orders: the term, looked for in the field
@NoArgsConstructor
@Getter
@Setter
@ToString
public class ProjectSearchRequest {
    private String searchField;
    private String searchTerm;
}
