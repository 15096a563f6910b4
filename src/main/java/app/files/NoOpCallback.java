package app.files;

import c.f.m0;

/**
 * Declares no members; it only supplies an m0.n instance.
 */
public class NoOpCallback implements m0.n {}
