package com.fs.ps.job;

import com.fs.ps.ApiTest;
import com.fs.ps.app.domain.model.project.ProjectModel;
import com.fs.ps.app.domain.model.project.TaskActivityModel;
import com.fs.ps.app.domain.model.project.TaskModel;
import com.fs.ps.app.domain.repository.query.ReactiveQueries;
import com.fs.ps.app.domain.repository.service.ProjectTaskRepositoryService;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Parameter;
import java.lang.reflect.ParameterizedType;
import java.sql.Timestamp;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.reactivestreams.Publisher;
import org.reflections.Reflections;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.core.NestedExceptionUtils;
import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.r2dbc.core.DatabaseClient;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

import static org.assertj.core.api.Assertions.assertThat;

/** The SQL of ReactiveQueries and of the repositories against the schema, and the row mappers of the project queries. */
class RepositoryQueriesTest extends ApiTest {

    private static final Pattern NAMED_PARAMETER = Pattern.compile("(?<![:\\w]):([A-Za-z_]\\w*)");
    private static final LocalDateTime DATE = LocalDateTime.of(2026, 1, 1, 0, 0);

    @Autowired
    private ApplicationContext applicationContext;

    @Autowired
    private DatabaseClient databaseClient;

    @Autowired
    private ProjectTaskRepositoryService projectTaskRepositoryService;

    /**
     * Every statement of ReactiveQueries runs through the DatabaseClient with its named parameters bound by name, and every
     * repository query through its repository method with values of the parameters' types. Ids are negative, so no row
     * matches (the removeQuerys delete nothing). A list parameter of ReactiveQueries is bound as one value (DatabaseClient
     * binds a list only at its first place in the SQL); repository lists hold one value, as some queries pass them to FIND_IN_SET.
     */
    @Test
    void everyStatementRunsAgainstTheSchema() throws Exception {
        Map<String, Supplier<Publisher<?>>> statements = new LinkedHashMap<>();
        for (Class<?> queries : ReactiveQueries.class.getDeclaredClasses()) {
            for (Field field : queries.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                    String sql = ((String) field.get(null)).trim();
                    // "_" constants are prefixes of others; those that stop mid-statement are only run inside them
                    if (!sql.isEmpty() && !sql.endsWith(",") && !sql.toLowerCase().endsWith("where")) {
                        statements.put(queries.getSimpleName() + "." + field.getName(), () -> execute(sql));
                    }
                }
            }
            for (Method method : queries.getDeclaredMethods()) {
                if (Modifier.isPublic(method.getModifiers()) && method.getReturnType() == String.class) {
                    Object[] arguments = new Object[method.getParameterCount()];
                    for (int i = 0; i < arguments.length; i++) {
                        Parameter parameter = method.getParameters()[i];
                        arguments[i] = parameter.getName().equals("searchField") ? "name" : valueByType(parameter);
                    }
                    String sql = (String) method.invoke(null, arguments);
                    statements.put(queries.getSimpleName() + "." + method.getName() + Arrays.toString(method.getParameterTypes()), () -> execute(sql));
                }
            }
        }
        for (Class<?> repository : new Reflections("com.fs.ps.app.domain.repository").getSubTypesOf(ReactiveCrudRepository.class)) {
            Object bean = applicationContext.getBean(repository);
            for (Method method : repository.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Query.class)) {
                    Object[] arguments = Arrays.stream(method.getParameters()).map(RepositoryQueriesTest::valueByType).toArray();
                    statements.put(repository.getSimpleName() + "." + method.getName(), () -> invoke(bean, method, arguments));
                }
            }
        }
        assertThat(statements).hasSizeGreaterThan(50);

        List<String> failures = new ArrayList<>();
        statements.forEach((name, statement) -> {
            try {
                Flux.from(statement.get()).collectList().block(Duration.ofSeconds(30));
            } catch (RuntimeException e) {
                failures.add(name + ": " + NestedExceptionUtils.getMostSpecificCause(e).getMessage());
            }
        });
        assertThat(failures).isEmpty();
    }

    /** The project list and task activity rows come back through their mappers with the stored values. */
    @Test
    void projectAndTaskActivityRowsAreMapped() {
        long userTeamId = newTeamId();
        long employeeId = ThreadLocalRandom.current().nextLong(1_000_000, 2_000_000_000);
        String name = unique("project");
        Timestamp start = Timestamp.valueOf(LocalDateTime.now().minusDays(1));
        Timestamp end = Timestamp.valueOf(LocalDateTime.now().plusDays(1));

        ProjectModel project = projectTaskRepositoryService.save(ProjectModel.builder().name(name).userTeamId(userTeamId)
                .status(ProjectModel.Status.INPROGRESS).estStartTime(start).estCompletionTime(end).deleted(false).archived(false).build()).block();
        TaskModel task = projectTaskRepositoryService.save(TaskModel.builder().projectId(project.getId()).name(unique("task"))
                .userTeamId(userTeamId).status(TaskModel.TaskStatus.INPROGRESS).estStartTime(start).estCompletionTime(end).deleted(false).build()).block();
        projectTaskRepositoryService.save(TaskActivityModel.builder().taskId(task.getId()).name(unique("activity"))
                .employeeId(employeeId).userTeamId(userTeamId).taskType(TaskActivityModel.TaskType.PROJECT)
                .taskActivityType(TaskActivityModel.TaskActivityType.BILLABLE).status(TaskActivityModel.Status.COMPLETED)
                .actualStartTime(Timestamp.valueOf(LocalDateTime.now().minusHours(2))).actualEndTime(Timestamp.valueOf(LocalDateTime.now().minusHours(1)))
                .recordedStartTime(Timestamp.valueOf(LocalDateTime.now().minusHours(2))).recordedEndTime(Timestamp.valueOf(LocalDateTime.now().minusHours(1)))
                .durationInMins(75).deleted(false).build()).block();

        List<ProjectModel.ProjectTaskSummaryInfo> projects = projectTaskRepositoryService.findProjects(List.of(userTeamId), null,
                LocalDateTime.now().minusDays(1), LocalDateTime.now().plusDays(1), true).collectList().block();
        assertThat(projects).hasSize(1);
        assertThat(projects.get(0).getId()).isEqualTo(project.getId());
        assertThat(projects.get(0).getName()).isEqualTo(name);
        assertThat(projects.get(0).getTaskTotalCount()).isEqualTo(1);
        assertThat(projects.get(0).getBillableHours()).isEqualTo(75);
        assertThat(projects.get(0).getContributors()).containsExactly(employeeId);

        List<TaskActivityModel.TaskActivityTaskProjectInfo> activities = projectTaskRepositoryService.findProjectTaskActivities(project.getId(),
                null, List.of(employeeId), LocalDateTime.now().minusDays(1), LocalDateTime.now().plusDays(1)).collectList().block();
        assertThat(activities).hasSize(1);
        assertThat(activities.get(0).getDurationInMins()).isEqualTo(75);
        assertThat(activities.get(0).getTaskId()).isEqualTo(task.getId());
        assertThat(activities.get(0).getProjectName()).isEqualTo(name);
    }

    private Publisher<?> execute(String sql) {
        DatabaseClient.GenericExecuteSpec spec = databaseClient.sql(sql);
        Set<String> parameters = new LinkedHashSet<>();
        Matcher matcher = NAMED_PARAMETER.matcher(sql);
        while (matcher.find()) {
            parameters.add(matcher.group(1));
        }
        for (String parameter : parameters) {
            spec = spec.bind(parameter, valueByName(parameter));
        }
        return spec.fetch().all();
    }

    private static Publisher<?> invoke(Object repository, Method method, Object[] arguments) {
        try {
            return (Publisher<?>) method.invoke(repository, arguments);
        } catch (InvocationTargetException e) {
            return Mono.error(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A value for a parameter known only by its name in the SQL. */
    private static Object valueByName(String name) {
        String lower = name.toLowerCase();
        if (lower.contains("date")) {
            return DATE;
        }
        if (lower.equals("isactive")) {
            return true;
        }
        if (lower.equals("tasktype")) {
            return "PROJECT";
        }
        if (lower.endsWith("id") || lower.matches(".*ids\\d?") || lower.equals("taskowners")) {
            return -1L;
        }
        return "infra";
    }

    private static Object valueByType(Parameter parameter) {
        Class<?> type = parameter.getType();
        if (List.class.isAssignableFrom(type) || Set.class.isAssignableFrom(type)) {
            Object element = ((ParameterizedType) parameter.getParameterizedType()).getActualTypeArguments()[0];
            return element == String.class ? List.of("PROJECT") : List.of(-1L);
        }
        if (type == LocalDateTime.class) {
            return DATE;
        }
        if (type == String.class) {
            return parameter.getName().toLowerCase().contains("date") ? "2026-01-01 00:00:00" : "infra";
        }
        if (type == Boolean.class || type == boolean.class) {
            return true;
        }
        if (type == Integer.class || type == int.class) {
            return -1;
        }
        return -1L;
    }
}
