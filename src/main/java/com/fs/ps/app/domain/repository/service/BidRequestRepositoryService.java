package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.domain.model.project.BidRequestModel;
import com.fs.ps.app.domain.repository.reactive.project.IBidRequestCrudRepository;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Component
public class BidRequestRepositoryService {

    @Autowired
    private IBidRequestCrudRepository bidRequestCrudRepository;

    public Mono<BidRequestModel> save(BidRequestModel bidRequestModel) {
        return bidRequestCrudRepository.save(bidRequestModel);
    }

    public Mono<BidRequestModel> findById(Long bidRequestId) {
        return bidRequestCrudRepository.findById(bidRequestId);
    }

    public Mono<Void> removeById(Long bidRequestId) {
        return bidRequestCrudRepository.removeById(bidRequestId);
    }

    // The bid requests that the employees own or created, else those of the user teams, else all
    public Flux<BidRequestModel> list(List<Long> userTeamIds, List<Long> employeeIds) {
        if (CollectionUtils.isNotEmpty(employeeIds)) {
            return bidRequestCrudRepository.findAllByEmployeeId(employeeIds, employeeIds);
        } else if (CollectionUtils.isNotEmpty(userTeamIds)) {
            return bidRequestCrudRepository.findAllByUserTeamId(userTeamIds);
        }
        return bidRequestCrudRepository.findAll();
    }
}
