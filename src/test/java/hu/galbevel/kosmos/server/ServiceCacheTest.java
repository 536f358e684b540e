package hu.galbevel.kosmos.server;

import hu.galbevel.kosmos.AbstractKosmosTest;
import hu.galbevel.kosmos.protocol.JiraService;
import hu.galbevel.kosmos.stubs.JiraServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.Date;

import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.support.XmlWebApplicationContext;
import org.testng.annotations.Test;

/**
 * Runs the web application's Spring context against the JIRA stand-in.
 */
public class ServiceCacheTest extends AbstractKosmosTest {

    @Test
    public void testCachedAndUpdatedResults() throws Exception {
        final File dataFile = File.createTempFile("jira-data", ".txt");
        Files.copy(new File("stubs/jira/jira-data.txt").toPath(), dataFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        final JiraServer jira = new JiraServer(0, dataFile);
        final XmlWebApplicationContext context = new XmlWebApplicationContext();
        try {
            context.setServletContext(new MockServletContext());
            context.setConfigLocation("file:src/main/webapp/WEB-INF/kosmos-servlet.xml");
            context.refresh();

            final JiraService service = (JiraService) context.getBean("jiraService");
            final String url = String.format("http://jdoe:secret@localhost:%d/rpc/soap/jirasoapservice-v2#Monitored", jira.getPort());

            assert service.getProjects(url).get(0).getOpenIssues() == 3;
            final Date timestamp = service.getTimestamp();
            Files.write(dataFile.toPath(), "issue|KOS|1|3|bob\n".getBytes(), StandardOpenOption.APPEND);
            assert service.getProjects(url).get(0).getOpenIssues() == 3;

            final Scheduler scheduler = (Scheduler) context.getBean("scheduler");
            scheduler.triggerJob(new JobKey("serviceResultUpdaterJob", Scheduler.DEFAULT_GROUP));
            final long deadline = System.currentTimeMillis() + 10000;
            while (service.getProjects(url).get(0).getOpenIssues() == 3 && System.currentTimeMillis() < deadline) {
                Thread.sleep(100);
            }
            assert service.getProjects(url).get(0).getOpenIssues() == 4;
            assert service.getTimestamp().after(timestamp);
        } finally {
            context.close();
            jira.stop();
            dataFile.delete();
        }
    }
}
