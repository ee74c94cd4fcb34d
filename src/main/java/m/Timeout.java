package m;

/** The timeout of a source or sink; this base one never expires. */
public class Timeout {
}
