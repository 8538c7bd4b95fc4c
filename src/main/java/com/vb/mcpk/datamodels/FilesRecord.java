/*
 * Pairs a file address with a file name, both set once by the constructor.
 */
package com.vb.mcpk.datamodels;

public class FilesRecord {

    public String fileAddress;
    public String fileName;

    public FilesRecord (String fileAddress, String fileName) {
        this.fileAddress = fileAddress;
        this.fileName = fileName;
    }

}
