/*
 * Manages additional entries attached to items (creating, updating, listing and removing them) and
 * runs a combined search over projects and tasks. Saves go through one path. It publishes a
 * NotificationEvent with the saved model under "data", maps the model to a response, then attaches
 * the creator's employee details from IEmployeeService, keeping the response without them when
 * none are found. The search builds one SearchResultResponse up front and fills it in two
 * sequential steps, projects first and then tasks, before stamping the end time and result count.
 */
package com.fs.ps.app.application.services.impl;

import com.fs.ps.app.application.services.mapper.ItemAdditionalMapper;
import com.fs.ps.app.application.services.port.IEmployeeService;
import com.fs.ps.app.application.services.port.IItemAdditionalService;
import com.fs.ps.app.application.services.port.IProjectService;
import com.fs.ps.app.application.services.port.ITaskService;
import com.fs.ps.app.application.services.request.project.ItemAdditionalRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.project.ItemAdditionalResponse;
import com.fs.ps.app.application.services.response.project.SearchResultResponse;
import com.fs.ps.app.common.exception.BaseException;
import com.fs.ps.app.common.exception.NotFoundException;
import com.fs.ps.app.domain.model.project.ItemAdditionalModel;
import com.fs.ps.app.domain.repository.service.ItemAdditionalRepositoryService;
import com.fs.ps.app.notification.event.NotificationEvent;
import com.fs.ps.app.notification.event.publisher.NotificationEventPublisher;

import java.util.Collections;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Service
public class ItemAdditionalService implements IItemAdditionalService {

    private static final Logger log = LoggerFactory.getLogger(ItemAdditionalService.class);

    @Autowired
    private ItemAdditionalRepositoryService itemAdditionalRepositoryService;

    @Autowired
    private IEmployeeService employeeService;

    @Autowired
    private IProjectService projectService;

    @Autowired
    private ITaskService taskService;

    @Autowired
    private ItemAdditionalMapper itemAdditionalMapper;

    @Autowired
    private NotificationEventPublisher notificationEventPublisher;

    @Override
    public Mono<ItemAdditionalResponse> create(ItemAdditionalRequest itemAdditionalRequest) {
        // The model is mapped at call time, and createdBy is set from the request explicitly.
        ItemAdditionalModel itemAdditionalModel = itemAdditionalMapper.map(itemAdditionalRequest);
        itemAdditionalModel.setCreatedBy(itemAdditionalRequest.getCreatedBy());
        return saveOrUpdateItemAdditionalModel(itemAdditionalModel, NotificationEvent.NotificationEventType.ITEM_ADDITIONAL_CREATED);
    }

    /**
     * The event is published once the save succeeds and before the response is built. It therefore
     * carries the saved model rather than the mapped response, and it is already sent if the later
     * employee lookup fails.
     */
    private Mono<ItemAdditionalResponse> saveOrUpdateItemAdditionalModel(ItemAdditionalModel itemAdditionalModel, NotificationEvent.NotificationEventType notificationEventType) {

        return itemAdditionalRepositoryService.save(itemAdditionalModel)
                .map(savedItemAdditionalModel -> {
                    notificationEventPublisher.publishEvent(new NotificationEvent(this,
                            notificationEventType,
                            Collections.singletonMap("data", savedItemAdditionalModel)));
                    return itemAdditionalMapper.map(savedItemAdditionalModel);
                }).flatMap(addEmployeeInfo());
    }

    /**
     * Returns a function for flatMap. defaultIfEmpty means a creator with no employee details
     * still yields the response, just without employeeInfo.
     */
    private Function<ItemAdditionalResponse, Mono<? extends ItemAdditionalResponse>> addEmployeeInfo() {
        return itemAdditionalResponse -> employeeService.getEmployeeDetails(itemAdditionalResponse.getCreatedBy())
                .map(employeeInfo -> {
                    itemAdditionalResponse.setEmployeeInfo(employeeInfo);
                    return itemAdditionalResponse;
                }).defaultIfEmpty(itemAdditionalResponse);
    }

    @Override
    public Mono<ItemAdditionalResponse> update(ItemAdditionalRequest itemAdditionalRequest) {
        // The stored record is loaded and merged with the request, and an unknown id ends in
        // NOT_FOUND. As in the bid request service, the request's createdBy is what gets written
        // as modifiedBy.
        return itemAdditionalRepositoryService.findById(itemAdditionalRequest.getId())
                .map(existingItemAdditionalModel -> itemAdditionalMapper.map(itemAdditionalRequest, existingItemAdditionalModel))
                .flatMap(itemAdditionalModel -> {
                    itemAdditionalModel.setModifiedBy(itemAdditionalRequest.getCreatedBy());
                    return saveOrUpdateItemAdditionalModel(itemAdditionalModel, NotificationEvent.NotificationEventType.ITEM_ADDITIONAL_UPDATED);
                }).switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Flux<ItemAdditionalResponse> list(Long itemId, String type, String subType) {
        // type and subType must be exact enum constant names. Enum.valueOf throws
        // IllegalArgumentException for any other name and NullPointerException for null, and it
        // throws when list is called, before any Flux exists. Employee details are added as in
        // addEmployeeInfo, and a result with no entries ends in NotFoundException.
        return
                itemAdditionalRepositoryService.list(itemId, ItemAdditionalModel.Type.valueOf(type), ItemAdditionalModel.SubType.valueOf(subType))
                        .map(itemAdditionalModel -> itemAdditionalMapper.map(itemAdditionalModel))
                        .flatMap(itemAdditionalResponse -> employeeService.getEmployeeDetails(itemAdditionalResponse.getCreatedBy())
                                .map(employeeInfo -> {
                                    itemAdditionalResponse.setEmployeeInfo(employeeInfo);
                                    return itemAdditionalResponse;
                                }).defaultIfEmpty(itemAdditionalResponse)).switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Mono<GeneralResponse> remove(Long itemAdditionalId) {
        // Success is reported once removeById completes, and an error from it reaches the caller
        // instead.
        return itemAdditionalRepositoryService.removeById(itemAdditionalId)
                .thenReturn(GeneralResponse.builder()
                        .success(true)
                        .build());

    }

    @Override
    public Mono<SearchResultResponse> search(String searchTerm) {

        // Built when search is called, so searchStartTime is the call time, not the subscription
        // time. searchEndTime gets a provisional value that is replaced after the task search, and
        // both steps below fill this same instance.
        SearchResultResponse searchResultResponse = SearchResultResponse.builder()
                .metaData(SearchResultResponse.MetaData.builder()
                        .numberOfResults(0)
                        .searchStartTime(System.currentTimeMillis())
                        .searchEndTime(System.currentTimeMillis())
                        .searchTerm(searchTerm)
                        .build()).build();

        // The project search is collected into a list first. The task search starts only after
        // that, through flatMap, so the two searches run one after the other.
        return projectService.search(searchTerm).collectList().map(projects -> {
                    searchResultResponse.addProjectResults(projects);
                    return searchResultResponse;
                }).switchIfEmpty(Mono.just(searchResultResponse))
                .flatMap(previousResult -> {
                    return taskService.search(searchTerm).collectList().map(tasks -> {
                        searchResultResponse.addTasksResults(tasks);
                        searchResultResponse.getMetaData().setSearchEndTime(System.currentTimeMillis());
                        // The count adds the projects held in the response to the tasks found, so
                        // 3 projects and 2 tasks give 5.
                        searchResultResponse.getMetaData().setNumberOfResults(searchResultResponse.getProjects().size() + tasks.size());
                        return searchResultResponse;
                    }).switchIfEmpty(Mono.just(searchResultResponse));
                });
    }
}
