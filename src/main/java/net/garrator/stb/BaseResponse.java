package net.garrator.stb;

/**
 * Empty abstract base with no members.
 */
public abstract class BaseResponse {
}
