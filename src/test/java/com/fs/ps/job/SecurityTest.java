package com.fs.ps.job;

import com.fs.ps.ApiTest;
import com.fs.ps.app.application.security.JwtTokenUtils;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
import org.springframework.test.web.reactive.server.WebTestClient;

/** The token rules in front of the API (design.md, Security). */
class SecurityTest extends ApiTest {

    private static final String PROTECTED = "/api/v1/employees/all/true";

    private static final String AUTH_REFRESH = "/api/v1/employees/authrefresh/0";

    @Value("${fs.jwt.secret}")
    private String secret;

    @Test
    void protectedRoutesNeedAValidAuthOrRefreshToken() {
        String email = unique("hal") + "@example.com";
        String authToken = jwtTokenUtils.generateToken(List.of("ADMIN"), email);
        String refreshToken = jwtTokenUtils.generateRefreshToken(List.of("ADMIN"), email);
        // Same key, lifetimes in the past
        JwtTokenUtils expired = new JwtTokenUtils(secret, -60_000, -60_000);
        String expiredAuthToken = expired.generateToken(List.of("ADMIN"), email);
        String expiredRefreshToken = expired.generateRefreshToken(List.of("ADMIN"), email);
        String otherKeyToken = new JwtTokenUtils("b3RoZXIta2V5LW90aGVyLWtleS1vdGhlci1rZXktb3RoZXIta2V5LW90aGVyLWtleS0wMTIzNDU2Nzg5", 60_000, 60_000)
                .generateToken(List.of("ADMIN"), email);

        webTestClient.get().uri(PROTECTED).exchange().expectStatus().isUnauthorized();
        get(PROTECTED, authToken, null).expectStatus().isOk();
        // The refresh token stands in for an expired auth token only where new tokens are asked for
        get(PROTECTED, expiredAuthToken, refreshToken).expectStatus().isUnauthorized();
        get(AUTH_REFRESH, expiredAuthToken, refreshToken).expectStatus().isNotFound()
                .expectBody().jsonPath("$.error[0].code").isEqualTo("NOT_FOUND");
        get(AUTH_REFRESH, expiredAuthToken, expiredRefreshToken).expectStatus().isUnauthorized();
        get(PROTECTED, expiredAuthToken, null).expectStatus().isUnauthorized();
        get(PROTECTED, otherKeyToken, null).expectStatus().isUnauthorized();
    }

    @Test
    void signInIsReachedWithoutAToken() {
        // The controller's own answer, not the security filter's empty 401
        webTestClient.post().uri("/api/v1/users/authenticate")
                .bodyValue(Map.of("email", unique("ida") + "@example.com", "password", "wrong"))
                .exchange()
                .expectStatus().isUnauthorized()
                .expectBody().jsonPath("$.error[0].code").isEqualTo("USER_INVALID_CREDENTIALS");
    }

    private WebTestClient.ResponseSpec get(String uri, String authToken, String refreshToken) {
        WebTestClient.RequestHeadersSpec<?> request = webTestClient.get().uri(uri)
                .header(HttpHeaders.AUTHORIZATION, "Bearer " + authToken);
        if (refreshToken != null) {
            request = request.header("X-Refresh-Token", refreshToken);
        }
        return request.exchange();
    }
}
