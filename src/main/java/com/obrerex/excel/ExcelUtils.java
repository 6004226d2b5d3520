package com.obrerex.excel;

import com.obrerex.exception.EHRuntimeException;

import java.io.IOException;
import java.io.InputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * Reads .xls workbooks through Apache POI (HSSF).
 */
public final class ExcelUtils {

	/**
	 * Every sheet of the workbook as [sheet][row][cell]. Each row is as wide as the sheet's widest
	 * row; an empty cell, or a missing row's cells, are null. The stream is closed.
	 */
	public static Object[][][] readAllContents(InputStream in) {
		try (HSSFWorkbook workbook = new HSSFWorkbook(in)) {
			Object[][][] contents = new Object[workbook.getNumberOfSheets()][][];
			for (int s = 0; s < contents.length; s++) {
				Sheet sheet = workbook.getSheetAt(s);
				int width = 0;
				for (Row row : sheet) {
					width = Math.max(width, row.getLastCellNum());
				}
				contents[s] = new Object[sheet.getLastRowNum() + 1][width];
				for (Row row : sheet) {
					for (Cell cell : row) {
						contents[s][row.getRowNum()][cell.getColumnIndex()] = getValue(cell);
					}
				}
			}
			return contents;
		} catch (IOException e) {
			throw new EHRuntimeException("Error while reading the workbook", e);
		}
	}

	private static Object getValue(Cell cell) {
		CellType type = cell.getCellType() == CellType.FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType();
		switch (type) {
			case STRING:
				return cell.getStringCellValue();
			case NUMERIC:
				return cell.getNumericCellValue();
			case BOOLEAN:
				return cell.getBooleanCellValue();
			default:
				return null;
		}
	}
}
