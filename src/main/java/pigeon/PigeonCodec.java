package pigeon;

import messaging.StandardCodec;

/**
 * The codec of the pigeon channels: the standard encoding. Instances travel as the identifiers
 * the instance manager holds for them (see args.WebViewCertificateRequester).
 */
public class PigeonCodec extends StandardCodec {
}
