package co.ronash.pushe.task;

public enum TaskResult {
    SUCCESS
}
