package app.files;

/**
 * Declares no members; nothing creates it.
 */
public class NoOpCallback {}
