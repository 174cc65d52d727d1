/*
 * Registers a REST controller bean mapped to /file/download that holds only a class logger and
 * declares no handler methods.
 */
package com.fs.ps.adapter.service.controller.file;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController()
@RequestMapping(value = "/file/download")
public class FileDownloaderController {

    private static final Logger log = LoggerFactory.getLogger(FileDownloaderController.class);


}
