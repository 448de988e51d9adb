/*
 * Accumulates two-string rows per SMBIOS category and prints them as a boxed text summary. The set
 * and add methods are called while a table is walked. printSummary then prints the BIOS,
 * processor, memory and storage sections in that order, and reset clears the lists and counters so
 * the object can be reused.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SmbiosSummaryCommand {
	/**
	 * Holds the last array given to setBaseboard; reset leaves it as it is.
	 */
	String[] baseboard;
	
	/**
	 * Each list holds label and value pairs, and the formatters read indices 0 and 1, so every
	 * added array needs at least two elements.
	 */
	ArrayList<String[]> bios = new ArrayList<String[]>();
	ArrayList<String[]> processor = new ArrayList<String[]>();
	ArrayList<String[]> memoryDevice = new ArrayList<String[]>();
	ArrayList<String[]> storage = new ArrayList<String[]>();
	
	/**
	 * These counters appear in the section headers as available/total, for example "Processor
	 * (1/2)" when one of two processor structures reports cores.
	 */
	int totalProcessor;
	int availableProcessor;
	int totalMemory;
	int availableMemory;
	
	public void setBaseboard(String[] baseboard) {
		this.baseboard = baseboard;
	}

	public void setBios(String[] bios) {
		this.bios.add(bios);
	}

	public void setProcessor(String[] processor) {
		this.processor.add(processor);
	}

	public void setMemoryDevice(String[] memoryDevice) {
		this.memoryDevice.add(memoryDevice);
	}

	public void setStorage(String[] storage) {
		this.storage.add(storage);
	}
	
	public void addTotalProcessor(){
		++totalProcessor;
	}
	
	public void addAvailableProcessor(){
		++availableProcessor;
	}
	
	public void addTotalMemory(){
		++totalMemory;
	}
	
	public void addAvailableMemory(){
		++availableMemory;
	}
	
	public void reset(){
		bios.clear();
		processor.clear();
		memoryDevice.clear();
		storage.clear();
		
		totalProcessor = 0;
		availableProcessor = 0;
		totalMemory = 0;
		availableMemory = 0;
	}

	public void printSummary(){
		MOut.G().print("\n");
		MOut.G().print(formatTemplate1);
		MOut.G().print(toFormatedHeader("BIOS"));
		MOut.G().print(toFormatedDualString(bios));
		
		MOut.G().print(toFormatedHeader("Processor ("+availableProcessor+"/"+totalProcessor+")"));
		MOut.G().print(toFormatedString(processor));
		
		MOut.G().print(toFormatedHeader("Memory Device ("+availableMemory+"/"+totalMemory+")"));
		MOut.G().print(toFormatedDualString(memoryDevice));
		
		MOut.G().print(toFormatedHeader("Storage"));
		// An empty storage list prints None and then the closing separator itself, which the list
		// formatters would otherwise append.
		if(storage.isEmpty()){
			MOut.G().print(" None \n");
			MOut.G().print(formatTemplate1);
		}else{
			MOut.G().print(toFormatedDualString(storage));
		}
	}
	String formatTemplate1 = " =========================================================\n";
	String formatTemplate2 = " ---------------------------------------------------------\n";
	
	String toFormatedHeader(String title) {
		StringBuffer fStr = new StringBuffer();
		// Centers the title to 60 columns, then adds the dashed rule.
		fStr.append(String.format(StringUtil.center(title,60) + "\n"));
		fStr.append(String.format(formatTemplate2));
		return fStr.toString();
	}
	
	String toFormatedString(List<String[]> list) {
		// The label is left-aligned in 7 columns and the value right-aligned in 49. These widths
		// are minimums, so longer text is not cut and widens the line.
		String format = " %-7s %49s \n";
		StringBuffer fStr = new StringBuffer();

		for(String[] str : list){
			fStr.append(String.format(format,str[0],str[1]));
		}
		fStr.append(String.format(formatTemplate1));
		return fStr.toString();
	}
	
	String toFormatedDualString(List<String[]> list) {
		// Two 27-column fields split by a bar, with the label left-aligned and the value
		// right-aligned.
		String format = " %-27s | %27s \n";
		StringBuffer fStr = new StringBuffer();

		for(String[] str : list){
			fStr.append(String.format(format,str[0],str[1]));
		}
		fStr.append(String.format(formatTemplate1));
		return fStr.toString();
	}
}
