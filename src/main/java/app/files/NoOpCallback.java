package app.files;

/**
 * Declares no members; nothing creates it (its interface, c.f.m0.n, is not in the app).
 */
public class NoOpCallback {}
