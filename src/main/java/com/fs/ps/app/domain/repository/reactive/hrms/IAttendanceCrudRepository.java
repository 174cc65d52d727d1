package com.fs.ps.app.domain.repository.reactive.hrms;

import com.fs.ps.app.domain.model.AttendanceModel;
import com.fs.ps.app.domain.repository.query.ReactiveQueries;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
public interface IAttendanceCrudRepository extends ReactiveCrudRepository<AttendanceModel, Long> {

    @Query(ReactiveQueries.AttendanceQueries.findByTeam)
    Flux<AttendanceModel> findByTeam(List<Long> teamIds, LocalDateTime startDate, LocalDateTime endDate);

    @Query(ReactiveQueries.AttendanceQueries.findByEmpIdAndDate)
    Flux<AttendanceModel> findByEmpIdAndDate(Long employeeId, LocalDateTime startDate, LocalDateTime endDate);

    @Query(ReactiveQueries.AttendanceQueries.removeQuery)
    Mono<Void> removeById(Long itemId);
}
