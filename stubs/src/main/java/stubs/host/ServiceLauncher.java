package stubs.host;

import com.adventnet.mfw.message.Messenger;
import com.adventnet.mfw.service.Service;

/**
 * Stand-in for the application-server host's start: creates the service named on the command line,
 * calls create and start, then publishes "startupNotification" as the host does once it is up.
 * Usage: java ... stubs.host.ServiceLauncher com.zoho.scrapy.service.ScrapyService
 */
public class ServiceLauncher {

    public static void main(String[] args) throws Exception {
        Service service = (Service) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        service.create(null);
        service.start();
        Messenger.publish("startupNotification", "startupNotification");
    }
}
