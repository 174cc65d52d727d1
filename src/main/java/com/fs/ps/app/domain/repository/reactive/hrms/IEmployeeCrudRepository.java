/*
 * Reactive Spring Data R2DBC access to EmployeeModel rows keyed by Long: an email lookup, team and
 * active-flag filters that leave out rows flagged deleted, and a delete by id that ignores that
 * flag.
 */
package com.fs.ps.app.domain.repository.reactive.hrms;

import com.fs.ps.app.domain.model.EmployeeModel;

import java.util.List;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
public interface IEmployeeCrudRepository extends ReactiveCrudRepository<EmployeeModel, Long> {
    Mono<EmployeeModel> findByEmail(String email);

    @Query("select * from fs_employee_model where user_team_id in (:teamIds) and deleted = 0 ")
    Flux<EmployeeModel> findByTeamIds(List<String> teamIds);

    /**
     * Only the listed columns are read, so any EmployeeModel field outside this list comes back
     * unset from this query.
     */
    @Query("select id,name,active,deleted,user_team_id,user_access_id,email,designation,primary_skill,skills,primary_client from fs_employee_model where active=:isActive and deleted = 0 ")
    Flux<EmployeeModel> findByActive(Boolean isActive);

    @Query("delete  from fs_employee_model where id = :itemId ")
    Mono<Void> removeById(Long itemId);
}
