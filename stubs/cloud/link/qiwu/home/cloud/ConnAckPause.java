package link.qiwu.home.cloud;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Part of the broker stand-in (log4j.properties hangs it on Moquette's MQTTMessageLogger, which logs each packet as
 * it is written). Moquette 0.17 marks a connection as connected in a listener that its session thread adds to the
 * CONNACK write only after handing the write over; when the write finishes first, a client's SUBSCRIBE can come in
 * before that listener has run, and the broker drops the connection. Holding the CONNACK write a moment lets the
 * listener be added first, so it runs as soon as the CONNACK is out.
 */
public class ConnAckPause extends AppenderSkeleton {

    @Override
    protected void append(LoggingEvent event) {
        if (event.getRenderedMessage().startsWith("C<-B CONNACK")) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public void close() {
    }

    @Override
    public boolean requiresLayout() {
        return false;
    }
}
