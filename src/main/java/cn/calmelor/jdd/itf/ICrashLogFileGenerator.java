package cn.calmelor.jdd.itf;

import java.io.File;

/**
 * Implementations decide where the crash log file is created.
 */
public interface ICrashLogFileGenerator {

    /**
     * Create a file to store the crash information
     *
     * @return File
     */
    File createLogFile();
}
