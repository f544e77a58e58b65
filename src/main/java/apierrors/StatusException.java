package apierrors;

import com.google.android.gms.common.api.Status;

/** A failed API call, carrying its status. */
public class StatusException extends Exception {
    public final Status status;

    public StatusException(Status status) {
        super(status.code + ": " + status.message);
        this.status = status;
    }
}
