/*
 * Sends one UiAutomator operation to a device and returns its result through a file round trip.
 * processRequest serializes the request with Gson into a host temp file and uploads it to a fixed
 * device path. It then runs the service test with uiautomator runtest, downloads and parses the
 * response file, and rethrows any exception the response carries. The order is required: the
 * upload finishes before the command runs, and the response is read only after the command
 * returns. The class also has a timed process wait, a check for path-based selectors, and helpers
 * that place monkeyrunner Python scripts in /tmp.
 */
package com.jaltatia.automation.common.utils.android.uiautomator;

import com.jaltatia.automation.common.utils.remoteConnections.RemoteConnection;
import com.jaltatia.automation.utils.IOUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.concurrent.TimeoutException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class JaltatiaUiAutomatorUtils {
    private static final Logger logger = LogManager.getLogger(JaltatiaUiAutomatorUtils.class);

    public static final String FORMATED_REQUEST_FILE_PATH = "/data/local/tmp/formated_request.xml";
    public static final String FORMATED_RESPONSE_FILE_PATH = "/data/local/tmp/formated_response.xml";

    /**
     * Waits for the process on a separate thread, so the caller can limit its own wait with
     * join(timeout) instead of blocking in waitFor.
     */
    private static class Worker extends Thread {
        private final Process process;
        private Integer exit;

        private Worker(Process process) {
            this.process = process;
        }

        @Override
        public void run() {
            try {
                // exit is set only when waitFor returns normally. After an interrupt it stays
                // null, and waitForProcess reports that as a timeout.
                exit = process.waitFor();
            } catch (InterruptedException ignore) {
            }
        }
    }

    /**
     * Process UiAutomator-Service request and return return-value
     *
     * @param jaltatiaUiAutomatorBase : The object (JaltatiaUiDevice, JaltatiaUiObject, JaltatiaUiCollection) which should execute the requested operation
     * @param operation         : The operation which should be executed by object 'jaltatiaUiAutomatorBase'
     */
    public static Object processRequest(
            RemoteConnection remoteConnection,
            JaltatiaUiAutomatorBase jaltatiaUiAutomatorBase,
            String operation,
            Object[] params) throws Exception {
        // The request carries the target object, the operation name and the parameter array. Calls
        // with no arguments pass null for params.
        JaltatiaUiAutomatorRequest request = new JaltatiaUiAutomatorRequest();
        request.setObj(jaltatiaUiAutomatorBase);
        request.setOperation(operation);
        request.setParameters(params);

        marshalRequest(request, remoteConnection);

        // The two fixed device paths are the only link between this call and the service run: the
        // request is uploaded just before the command, and the response is downloaded just after
        // it.
        String command = "uiautomator runtest JaltatiaUiAutomatorService.jar -c " +
                "com.jaltatia.automation.common.utils.android.uiautomator.JaltatiaUiAutomatorService" +
                "#testUiAutomatorAgent";

        // 300000 ms is five minutes for the whole service run on the device.
        int timeoutInMilliseconds = 300000;
        remoteConnection.execute(command, timeoutInMilliseconds);

        JaltatiaUiAutomatorResponse response = unmarshalResponse(remoteConnection);
        Object returnValue = response.getReturnValue();

        // Service-side failures come back as values, not as thrown errors. The two known dummy
        // kinds are rebuilt as host exceptions with the same message, logged and thrown. Any other
        // Throwable is logged and thrown as it stands. All other values are returned to the
        // caller.
        if (returnValue instanceof JaltatiaUiObjectNotFoundDummyException) {
            JaltatiaUiObjectNotFoundDummyException exception = (JaltatiaUiObjectNotFoundDummyException) returnValue;
            JaltatiaUiObjectNotFoundException notFoundException = new JaltatiaUiObjectNotFoundException(exception.getMessage());
            logger.error(
                    "Ui Object not found , exception JaltatiaUiObjectNotFoundException return from " +
                            "UiAutomator service, error message=" + notFoundException.getMessage(),
                    notFoundException);
            throw notFoundException;
        } else if (returnValue instanceof JaltatiaUiAutomatorGeneralDummyException) {
            JaltatiaUiAutomatorGeneralDummyException exception = (JaltatiaUiAutomatorGeneralDummyException) returnValue;
            JaltatiaUiAutomatorGeneralException generalException = new JaltatiaUiAutomatorGeneralException(exception.getMessage());
            logger.error(
                    "General error, exception JaltatiaUiAutomatorGeneralException Exception return from UiAutomator service, " +
                            "error message=" + generalException.getMessage(),
                    generalException);
            throw generalException;
        } else if (returnValue instanceof Throwable) {
            Exception unknownExcpetion = (Exception) returnValue;
            logger.error("Unknown error, excpetion: " + unknownExcpetion, unknownExcpetion);
            throw unknownExcpetion;
        }
        return returnValue;
    }

    private static JaltatiaUiAutomatorResponse unmarshalResponse(RemoteConnection remoteConnection) throws Exception, IOException {
        // The local copy path is the temp dir, then "/", the device path, "." and the host. For
        // example, temp dir "/tmp" and host "dev1" give
        // "/tmp//data/local/tmp/formated_response.xml.dev1", so responses from different hosts
        // land in different files.
        String formatResponeFilePathOnHost = IOUtils.getTempDir().getAbsolutePath() + "/" + FORMATED_RESPONSE_FILE_PATH + "."  + remoteConnection.getHost();
        int timeout = 60000;
        remoteConnection.download(FORMATED_RESPONSE_FILE_PATH, formatResponeFilePathOnHost, timeout);

        logger.info("Unmarshaling response from file " + formatResponeFilePathOnHost + " ...");
        GsonBuilder builder = new GsonBuilder();

        // Gson uses a registered adapter for fields declared with exactly that type. Values typed
        // as Object or BaseObject are therefore read through InheritanceAdapter instead of Gson's
        // default handling.
        builder.registerTypeAdapter(Object.class, new InheritanceAdapter<Object>());
        builder.registerTypeAdapter(BaseObject.class, new InheritanceAdapter<BaseObject>());

        Gson gson = builder.create();

        String gsonString = readFileAsString(formatResponeFilePathOnHost);
        return gson.fromJson(gsonString, JaltatiaUiAutomatorResponse.class);
    }

    /**
     * 1) Convert a result Json String -> file (localFile)
     * 2) Upload local file to destination host
     */
    private static void marshalRequest(JaltatiaUiAutomatorRequest request, RemoteConnection remoteConnection) throws Exception {
        String formatRequestFilePathOnHost = IOUtils.getTempDir().getAbsolutePath() + "/" + FORMATED_REQUEST_FILE_PATH + "."  + remoteConnection.getHost();
        logger.info("Marshling request to file: " + formatRequestFilePathOnHost + " ...");

        GsonBuilder builder = new GsonBuilder();
        // The target object, the connection field and Object-typed parameters are all written
        // through InheritanceAdapter. The response side registers its own set of adapters.
        builder.registerTypeAdapter(JaltatiaUiAutomatorBase.class, new InheritanceAdapter<JaltatiaUiAutomatorBase>());
        builder.registerTypeAdapter(RemoteConnection.class, new InheritanceAdapter<RemoteConnection>());

        builder.registerTypeAdapter(Object.class, new InheritanceAdapter<Object>());

        Gson gson = builder.create();
        String gsonString = gson.toJson(request);

        // The writer is closed before the upload, so the uploaded file holds the complete JSON
        // text.
        PrintWriter out = IOUtils.createPrintWriter(formatRequestFilePathOnHost);
        out.println(gsonString);
        out.close();

        int timeout = 60000;
        remoteConnection.upload(formatRequestFilePathOnHost, FORMATED_REQUEST_FILE_PATH, timeout);
    }

    /**
     * Lines are joined with no separator between them, so the result is one string with the line
     * breaks removed. An empty file gives "".
     */
    public static String readFileAsString(String filePath) throws java.io.IOException {
        BufferedReader reader = new BufferedReader(new FileReader(filePath));
        String results = "";
        String line;
        while ((line = reader.readLine()) != null) {
            results += line;
        }
        reader.close();
        return results;
    }

    /**
     * Waits at most timeout ms for the process to exit and throws TimeoutException if exit is
     * still null. A timeout of 0 makes join wait with no limit. If the caller is interrupted, the
     * worker is interrupted, the caller's interrupt flag is set again, and the exception is
     * rethrown.
     */
    public static void waitForProcess(Process process, int timeout) throws InterruptedException, TimeoutException {
        Worker worker = new Worker(process);
        worker.start();
        try {
            worker.join(timeout);
            if (worker.exit == null)
                throw new TimeoutException("Process execution took longer than maximal time = " + timeout);
        } catch (InterruptedException ex) {
            worker.interrupt();
            Thread.currentThread().interrupt();
            throw ex;
        }
    }

    /**
     * True only when the selector carries a PROPRIETARY_PATH attribute. A null selector gives false.
     */
    public static boolean isProprietarySelector(JaltatiaUiSelector selector) {
        if (selector == null)
            return false;

        String phrase = extractPathPhrase(selector);

        if (phrase == null)
            return false;

        return true;
    }

    /**
     * Same scan as in JaltatiaUiAutomatorServiceUtils.
     */
    private static String extractPathPhrase(JaltatiaUiSelector uiSelector) {
        // A selector with no attributes, or with null in its first slot, gives null, so
        // isProprietarySelector returns false for it.
        JaltatiaUiSelectorAttribute[] selectorAttributes = uiSelector.getSelectorAttributes();
        int i = 0;
        JaltatiaUiSelectorAttribute selectorAttribute;
        String phrase = null;

        while ((i < selectorAttributes.length) && (selectorAttributes[i] != null)) {
            selectorAttribute = selectorAttributes[i];
            if (selectorAttribute == null) {
                break;
            }
            int selectorType = selectorAttribute.getSelectorType();
            // a PROPRIETARY_PATH attribute carries a comma-separated path of child indexes
            if (selectorType == JaltatiaUiSelector.PROPRIETARY_PATH) {
                phrase = (String) selectorAttribute.getSelectorValue();
                break;
            }
            i++;
        }

        return phrase;
    }

    protected static File getPytonDragScript() throws IOException {
        return doSavePytonScript("monkeyDrag.py");
    }

    protected static File getPytonTouchScript() throws IOException {
        return doSavePytonScript("monkeyTouch.py");
    }

    /**
     * A file under scripts/monkeyRunner, relative to the working directory, is used first;
     * otherwise the bundled resource of the same name is extracted. Either way the caller gets
     * /tmp/<scriptName>.
     */
    protected static File doSavePytonScript(String scriptName) throws IOException {
        File targetFile = new File("/tmp/" + scriptName);

        File physicalFile = new File("scripts/monkeyRunner/" + scriptName);
        if (physicalFile.exists()) {
            IOUtils.copy(physicalFile, targetFile);
        } else {
            IOUtils.extractResource("/scripts/monkeyRunner/" + scriptName, targetFile);
        }

        return targetFile;
    }
}
