package futures;

import java.util.concurrent.CompletableFuture;

/** The result of one scheduled run, completed by whoever ran it. */
public class ResultFuture extends CompletableFuture<Object> {
}
