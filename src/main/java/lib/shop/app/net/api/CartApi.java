package lib.shop.app.net.api;

/**
 * The cart's requests. cartTag is set by UserData when the signed-in state changes.
 */
public class CartApi {

    public static boolean cartTag = false;
}
