/*
 * Turns a pair of JWTs into a Spring Security authentication whose authorities come from the
 * token's role claim. The principal carries the access token and the credentials carry the refresh
 * token. When the access token has expired, an unexpired refresh token is used in its place. An
 * empty result means authentication failed.
 */
package com.fs.ps.app.application.security.reactive.manager;

import com.fs.ps.app.application.security.JwtTokenUtils;

import io.jsonwebtoken.Claims;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.ReactiveAuthenticationManager;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Mono;

@Component
public class AuthenticationManager implements ReactiveAuthenticationManager {

    private static final Logger log = LoggerFactory.getLogger(AuthenticationManager.class);

    @Autowired
    private JwtTokenUtils jwtTokenUtils;

    @SuppressWarnings("unchecked")
    @Override
    public Mono<Authentication> authenticate(Authentication authentication) {

        String authRefreshToken = authentication.getCredentials().toString();
        String authToken = authentication.getPrincipal().toString();

        try {
            // If both tokens are expired, or anything during parsing throws, the result is empty
            // rather than an error.
            if (jwtTokenUtils.isTokenExpired(authToken)) {
                log.debug("Auth token expired! Checking refresh token validity.");
                if (jwtTokenUtils.isTokenExpired(authRefreshToken)) {
                    log.debug("Refresh auth token also expired!");
                    return Mono.empty();
                }
                authToken = authRefreshToken;
            }

            Claims claims = jwtTokenUtils.getAllClaimsFromToken(authToken);
            // The role claim must be a list of strings, so [ADMIN, USER] gives two authorities; a
            // missing claim makes the loop throw, which the catch turns into an empty result.
            List<String> roles = claims.get("role", List.class);
            List<GrantedAuthority> authorities = new ArrayList<>();
            for (String role : roles) {
                authorities.add(new SimpleGrantedAuthority(role));
            }

            // Credentials are null in the returned token, since only the subject and the roles are
            // carried forward.
            return Mono.just(new UsernamePasswordAuthenticationToken(claims.getSubject(), null, authorities));

        } catch (Exception e) {
            log.error(e.getMessage());
            return Mono.empty();
        }
    }


}
