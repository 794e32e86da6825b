package co.ronash.pushe.action;

public enum ActionType {
    INTENT,
    URL,
    CAFE_BAZAAR_RATE
}
