package kr.co.ralnelia.notificationsound;

/**
 * Empty R class. Resources are looked up at runtime via getIdentifier().
 */
public final class R {
    private R() {}
}
