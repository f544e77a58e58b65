package actions;

/** The messenger request a result, error or timeout belongs to. */
public enum MessengerAction {
    EDIT_USER,
    MANAGE_NOTIFICATIONS,
    GET_PUBLIC_CONVERSATIONS,
    RETRANSMIT_EVENTS,
    SET_STATUS,
    REMOVE_MESSAGE
}
