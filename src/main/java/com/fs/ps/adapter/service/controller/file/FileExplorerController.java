/*
 * Registers a Spring controller bean with no mappings or members.
 */
package com.fs.ps.adapter.service.controller.file;

import org.springframework.stereotype.Controller;

@Controller
public class FileExplorerController {
}
