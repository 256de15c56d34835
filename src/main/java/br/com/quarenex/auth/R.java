package br.com.quarenex.auth;

public final class R {
}
