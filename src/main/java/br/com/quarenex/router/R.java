package br.com.quarenex.router;

public final class R {}
