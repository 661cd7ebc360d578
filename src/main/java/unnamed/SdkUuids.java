/*
 * Holds three fixed UUIDs built from constant 64-bit halves and exposed as public static finals
 * for use elsewhere.
 */
package unnamed;

import java.util.UUID;

/**
 * Fixed UUID constants.
 */
public final class SdkUuids {

    public static final UUID firstUuid = new UUID(-2129748144642739255L, 8654423357094679310L);
    public static final UUID secondUuid = new UUID(-1301668207276963122L, -6645017420763422227L);
    public static final UUID thirdUuid = new UUID(-7348484286925749626L, -6083546864340672619L);
}
