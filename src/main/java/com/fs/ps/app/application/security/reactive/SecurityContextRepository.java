package com.fs.ps.app.application.security.reactive;

import com.fs.ps.app.application.security.reactive.manager.AuthenticationManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextImpl;
import org.springframework.security.web.server.context.ServerSecurityContextRepository;
import org.springframework.stereotype.Component;
import org.springframework.web.server.ServerWebExchange;

import reactor.core.publisher.Mono;

@Component
public class SecurityContextRepository implements ServerSecurityContextRepository {

    public static final String BEARER_PREFIX = "Bearer ";
    public static final String REFRESH_TOKEN_HEADER = "X-Refresh-Token";
    public static final String AUTH_REFRESH_PATH = "/api/v1/employees/authrefresh/";

    @Autowired
    private AuthenticationManager authenticationManager;

    // Stateless: every request brings its tokens, nothing is stored
    @Override
    public Mono<Void> save(ServerWebExchange exchange, SecurityContext context) {
        return Mono.empty();
    }

    @Override
    public Mono<SecurityContext> load(ServerWebExchange exchange) {
        HttpHeaders headers = exchange.getRequest().getHeaders();
        String authHeader = headers.getFirst(HttpHeaders.AUTHORIZATION);
        if (authHeader == null || !authHeader.startsWith(BEARER_PREFIX)) {
            return Mono.empty();
        }
        String authToken = authHeader.substring(BEARER_PREFIX.length());
        // The refresh token stands in for an expired auth token only where new tokens are asked for
        String refreshToken = exchange.getRequest().getPath().value().startsWith(AUTH_REFRESH_PATH) ? headers.getFirst(REFRESH_TOKEN_HEADER) : null;
        return authenticationManager.authenticate(new UsernamePasswordAuthenticationToken(authToken, refreshToken != null ? refreshToken : authToken))
                .map(SecurityContextImpl::new);
    }
}
