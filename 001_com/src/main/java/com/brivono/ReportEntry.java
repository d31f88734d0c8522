package com.brivono;

/**
 * One item of a task's report.
 */
final class ReportEntry {
}
