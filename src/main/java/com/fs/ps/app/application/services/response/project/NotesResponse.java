package com.fs.ps.app.application.services.response.project;

import com.fs.ps.app.domain.model.NotesModel;

import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@ToString
public class NotesResponse extends NotesModel.NotesInfo {
}
