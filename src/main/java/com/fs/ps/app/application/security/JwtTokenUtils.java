package com.fs.ps.app.application.security;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.io.Decoders;
import io.jsonwebtoken.security.Keys;

import java.security.Key;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class JwtTokenUtils {

    private final Key key;
    private final long authTokenValidityMs;
    private final long refreshTokenValidityMs;

    public JwtTokenUtils(@Value("${fs.jwt.secret}") String secret,
                         @Value("${fs.jwt.authTokenValidityMs}") long authTokenValidityMs,
                         @Value("${fs.jwt.refreshTokenValidityMs}") long refreshTokenValidityMs) {
        this.key = Keys.hmacShaKeyFor(Decoders.BASE64.decode(secret));
        this.authTokenValidityMs = authTokenValidityMs;
        this.refreshTokenValidityMs = refreshTokenValidityMs;
    }

    public String generateToken(List<String> roles, String email) {
        return generateToken(roles, email, authTokenValidityMs);
    }

    public String generateRefreshToken(List<String> roles, String email) {
        return generateToken(roles, email, refreshTokenValidityMs);
    }

    public Claims getAllClaimsFromToken(String token) {
        return Jwts.parserBuilder().setSigningKey(key).build().parseClaimsJws(token).getBody();
    }

    /** An expired, badly signed or malformed token counts as expired. */
    public boolean isTokenExpired(String token) {
        try {
            return getAllClaimsFromToken(token).getExpiration().before(new Date());
        } catch (JwtException | IllegalArgumentException e) {
            return true;
        }
    }

    private String generateToken(List<String> roles, String email, long validityMs) {
        final Date now = new Date();
        return Jwts.builder()
                .claim("role", roles)
                .setSubject(email)
                .setIssuedAt(now)
                .setExpiration(new Date(now.getTime() + validityMs))
                .signWith(key)
                .compact();
    }
}
