/*
 * Reads a product key list file and activates each listed key on its IPMI target, or lists and
 * clears keys already stored at FRU indexes on one target. main parses the options, picks the
 * command from the -c value, and prints results to stdout while logging through SLF4J. Activation
 * can either fall back to the -u/-p credentials for entries that lack their own, or demand
 * credentials on every entry. Each target is probed for an IPMI login before a
 * ProductKeyActivation is built for it. Query decodes each stored key through
 * getProductKeyAtIndex, which tries the current MAC and then the original MAC, and re-encrypts any
 * secret data to confirm it.
 */
package com.velvera.swproductkey;

import com.sun.org.apache.xml.internal.security.utils.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.MissingArgumentException;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;
import org.apache.commons.cli.UnrecognizedOptionException;
import org.apache.log4j.varia.NullAppender;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class main function is dedicated in parsing the product key list text 
 * file and activate the product keys. 
 * After parsing the list file, ActivationTool generates an array of ProductKeyListInstance 
 * which stores the data of each list line. Then, ActivationTool uses these data 
 * to activate the product keys one by one.
 *
 */
public class ActivationTool 
{	
	private static Logger logger = LoggerFactory.getLogger(ActivationTool.class);
	
	/**
	 * Printed in the help header and returned by getBuildVersion.
	 */
	static final String buildVersion = "20150303";
	
	/**
	 * Reads every line into memory first and parses them afterwards, so a read error cannot leave
	 * a half-built list. Blank lines and lines starting with '#' are skipped. Example: a file
	 * holding "# targets", an empty line and two key lines gives an array of 2 instances.
	 */
	public ProductKeyListInstance[] getProductKeyListFromFile (String aFile) 
			throws InvalidProductKeyListFormatException, FileNotFoundException
	{
		List<ProductKeyListInstance> keyInstanceList = new ArrayList<ProductKeyListInstance>();
		List<String> lines = new ArrayList<String>();
		
		try
		{
			File file = new File(aFile);
			FileReader fileReader = new FileReader(file);
			BufferedReader bufferedReader = new BufferedReader(fileReader);
			
			// read product key list file
			String line;
			while ((line = bufferedReader.readLine()) != null) 
				lines.add(line);
			
			fileReader.close();
		}
		catch (FileNotFoundException fne)
		{
			// Rethrown with a message that names the path, and main prints that message as it is.
			throw new FileNotFoundException("Error! Can not find \"" + aFile + "\".");
		}
		catch (IOException e) 
		{
			// Any other read error is printed, and parsing goes on with whatever lines were read
			// before it.
			e.printStackTrace();
		}
		
		// parse each line of the list file
		int lineCount = 0;
		for (String line : lines)
		{
			// The line is trimmed before the '#' test, so indented comment lines are skipped as
			// well.
			if (line.trim().length() == 0 || line.trim().indexOf("#") == 0)
				continue;
			
			keyInstanceList.add(ProductKeyListInstance.parseAProductKeyListInstance(line));
			lineCount ++;
		}
		
		// lineCount always equals the list size, so this fires when the file holds only blank or
		// comment lines.
		if (lineCount == 0)
			throw new InvalidProductKeyListFormatException("There is no product key in list file!");
		
		return (ProductKeyListInstance[]) keyInstanceList.toArray(new ProductKeyListInstance[0]);
	}
	
	/**
	 * If the entry lacks either its ID or its password, both default credentials are used;
	 * otherwise both of the entry's own are used. Index and completion-code errors are rethrown
	 * with "MAC@IP" added to the message. Login failures, padding, and no-support errors reach the
	 * caller unchanged.
	 */
	public void activateProductKeyInstance(String aDefaultId,
											String aDefaultPw,
											ProductKeyListInstance aInstance) 
													throws InvalidSWFRUIndexException, 
															IPMICmdErrorCompletionCodeException, 
															IPMICannotLoginException, 
															BadPaddingException,
															NoSWFRUSupportException
	{
		try 
		{
			// Check the IPMI user ID and password
			if (aInstance.getId() == null || aInstance.getPw() == null)
			{
				// The login probe happens before any activation, so a target that rejects the
				// credentials gets IPMICannotLoginException naming the ID and IP.
				if (isIpmiLoginable(aInstance.getIpAddress(), aDefaultId, aDefaultPw))
				{
					ProductKeyActivation pkActivation = 
							new ProductKeyActivation(aInstance.getIpAddress(), 
														aDefaultId, 
														aDefaultPw);
													
					pkActivation.activateProductKey(aInstance.getKey());
				}
				else
					throw new IPMICannotLoginException("Error! Can not log in IPMI with ID " + 
														aDefaultId + " @"+ aInstance.getIpAddress() + "." );
			}
			else
			{
				if (isIpmiLoginable(aInstance.getIpAddress(), aInstance.getId(), aInstance.getPw()))
				{
					ProductKeyActivation pkActivation = 
							new ProductKeyActivation(aInstance.getIpAddress(), 
														aInstance.getId(), 
														aInstance.getPw());
					
					pkActivation.activateProductKey(aInstance.getKey());
				}
				else
					throw new IPMICannotLoginException("Error! Can not log in IPMI with ID " + 
														aInstance.getId() + " @"+ aInstance.getIpAddress() + "." );
			}
		} 
		catch (InvalidSWFRUIndexException e) 
		{
			throw new InvalidSWFRUIndexException("Has problem in activating a product key for " + 
							aInstance.getMacAddress() + "@" + aInstance.getIpAddress() + ". " +
							e.getMessage());
		}
		catch (IPMICmdErrorCompletionCodeException e)
		{
			// The original completion code is passed on, and the two-argument constructor appends
			// it to the new message in hex.
			throw new IPMICmdErrorCompletionCodeException(e.getCompletionCode(),
					"Has problem in activating a product key for " + 
							aInstance.getMacAddress() + "@" + aInstance.getIpAddress() + ". " +
							e.getMessage());
		}
	}
	
	/**
	 * Strict variant used when no default credentials were given. An entry without an ID or
	 * password is rejected with InvalidIpmiIdPwException before any network call. The rest follows
	 * the other overload, with the same message rewrapping.
	 */
	public void activateProductKeyInstance(ProductKeyListInstance aInstance) 
			throws InvalidSWFRUIndexException, 
					IPMICmdErrorCompletionCodeException,
					InvalidIpmiIdPwException, 
					IPMICannotLoginException,
					BadPaddingException,
					NoSWFRUSupportException

	{
		// Check the IPMI ID and password
		if (aInstance.getId() == null || aInstance.getPw() == null)
			throw new InvalidIpmiIdPwException("IPMI ID or PW can not be empry or null!"); 

		if (isIpmiLoginable(aInstance.getIpAddress(), aInstance.getId(), aInstance.getPw()))
		{
			try 
			{
				ProductKeyActivation pkActivation = 
						new ProductKeyActivation(aInstance.getIpAddress(), 
													aInstance.getId(), 
													aInstance.getPw());
				
				pkActivation.activateProductKey(aInstance.getKey());
			} 
			catch (InvalidSWFRUIndexException e) 
			{
				throw new InvalidSWFRUIndexException("Has problem in activating a product key for " + 
								aInstance.getMacAddress() + "@" + aInstance.getIpAddress() + ". " +
								e.getMessage());
			}
			catch (IPMICmdErrorCompletionCodeException e)
			{
				throw new IPMICmdErrorCompletionCodeException(e.getCompletionCode(),
					"Has problem in activating a product key for " + 
								aInstance.getMacAddress() + "@" + aInstance.getIpAddress() + ". " +
								e.getMessage());
			}
		}
		else
			throw new IPMICannotLoginException("Error! Can not log in IPMI with ID " + 
												aInstance.getId() + " @"+ aInstance.getIpAddress() + "." );
	}
	
	private void printHeader()
	{
		System.out.println("===============================================================================");
		System.out.println("Velvera SW product key activation tool" + " (" + buildVersion + ")");
		System.out.println("===============================================================================");
	}
	
	public static String getBuildVersion()
	{
		return buildVersion;
	}
	
	/**
	 * Prints the header, then the Commons CLI usage for the given options, then the sample command
	 * lines.
	 */
	private void printHelp(Options aOptions)
	{		
		printHeader();
		HelpFormatter formatter = new HelpFormatter();
		formatter.printHelp( "ActivationTool", aOptions );
		printExample();
	}
	
	private void printExample()
	{		
		System.out.println("Example:");
		System.out.println("activationtool -c activate -l PKLISTFILE -u ADMIN -p ADMIN");
		System.out.println("activationtool -c query -i 192.168.1.1 -u ADMIN -p ADMIN");
		System.out.println("activationtool -c clear -i 192.168.1.1 -u ADMIN -p ADMIN -x 1");
		System.out.println("activationtool -c query -k");
		System.out.println("activationtool -c clear -k -x 1");
	}
	
	/**
	 * Only a login check. It delegates to the static probe, which takes explicit credentials and
	 * needs no ProductKeyActivation.
	 */
	private boolean isIpmiLoginable(String aIP, String aId, String aPw)
	{
		return ProductKeyActivation.isIpmiLoginable(aIP, aId, aPw);
	}
	
	/**
	 * Returns the decoded key at FRU index 1..254, or null when the slot is empty. The index, the
	 * activation object and the login are checked in that order, before anything is read. Slot
	 * contents are decrypted with the target's MAC as part of the key material.
	 */
	public static ProductKey getProductKeyAtIndex(ProductKeyActivation aPkActivation, int aFRUIdx) 
		throws InvalidSWFRUIndexException, IPMICannotLoginException, 
			IPMICmdErrorCompletionCodeException, InvalidProductKeyFormatException
	{
		if (aFRUIdx <= 0 || aFRUIdx >= 255)
			throw new InvalidSWFRUIndexException("Invalid FRU index for product key: " + aFRUIdx);
		
		if (aPkActivation == null)
			throw new IPMICannotLoginException("Error! Can not log in IPMI. ProductKeyActivation is null.");
			
		if (!aPkActivation.isIpmiLoginable())
			throw new IPMICannotLoginException("Error! Can not log in IPMI with ID " + 
					aPkActivation.getID() + " @"+ aPkActivation.getIP() + "." );
		
		byte aSWID = aPkActivation.getProductKeySWID(aFRUIdx);
		boolean bDone = false;
		String mac = aPkActivation.getMacAddress();
		
		// The 0xFF literal is cast to byte because byte is signed: comparing with the int 255
		// would never match. Both 0xFF and 0 mark an unused slot.
		if (aSWID == (byte)0xFF || aSWID == 0)
			return null;
		
		// Decrypt with the current MAC first, then retry with the original MAC
		int nTryMac = 0;
		// At most two attempts. nTryMac 0 uses getMacAddress(). A padding failure sets nTryMac to
		// 1 and switches to getOriginalMac(). A second padding failure sets it to 2 and throws.
		while (!bDone && nTryMac < 2)
		{
			try
			{
				// The encrypted bytes are read again on each attempt, then Base64-encoded because
				// AESTool takes a Base64 string.
				byte [] ba = aPkActivation.getEncryptedProductKey(aFRUIdx);
				String tmpStr = Base64.encode(ba);
				ba = AESTool.getBase64DecodeAndDecrypted(ProductKey.getNumOfUnencryptBlock(), 
						mac, tmpStr);
				return ProductKey.parseByteArray(ba);
			}
			catch (BadPaddingException e)
			{
				// Only this exact message counts as a wrong-key result worth retrying. Any other
				// padding error is logged and turned into InvalidProductKeyFormatException.
				if (e.getMessage().equals("Given final block not properly padded"))
				{
					// With no original MAC recorded there is nothing else to try, so the first
					// padding failure is final.
					if (aPkActivation.getOriginalMac() == null)
					{
						throw new InvalidProductKeyFormatException("Product key at [" + aFRUIdx + "] is not valid.");
					}
					else
					{
						nTryMac++;
						mac = aPkActivation.getOriginalMac();
					}
					
					if (nTryMac >= 2)
					{
						throw new InvalidProductKeyFormatException("Product key at [" + aFRUIdx + "] is not valid!");
					}
				}
				else
				{
					logger.error("(" + aPkActivation.getIP() + ") " + e.getMessage());
					throw new InvalidProductKeyFormatException(e.getMessage());
				}
			}
			catch (Exception e)
			{
				// Any other failure while reading, decrypting or parsing is logged with the target
				// IP and reported as an invalid key format.
				logger.error("(" + aPkActivation.getIP() + ") " + e.getMessage());
				throw new InvalidProductKeyFormatException(e.getMessage());
			}
		}
		
		return null;
	}
	
	public static void main( String[] args ) 
	{		
		// With no log4j.properties in the working directory, the log4j root logger keeps only a
		// NullAppender, so its output is discarded.
		if (!new File("log4j.properties").exists())
		{
			org.apache.log4j.Logger.getRootLogger().removeAllAppenders();
			org.apache.log4j.Logger.getRootLogger().addAppender( new NullAppender());
		}
		
		ActivationTool tool = new ActivationTool();
				
		CommandLineParser parser = new PosixParser(); 
		Options options = new Options();
		// -c, -l, -u, -p, -i and -x take a value; -k and -h are plain flags.
		options.addOption("c", "cmd", true, "Which command to run. [activate|query|clear]");
		options.addOption("l", "listfile", true, "Product key list file.");
		options.addOption("u", "user", true, "IPMI user account.");
		options.addOption("p", "password", true, "IPMI user password.");
		options.addOption("i", "ip", true, "IPMI IP address.");
		options.addOption("x", "index", true, "Specify the index of a product key.");
		options.addOption("k", "kcs", false, "Use KCS protocol.");
		options.addOption("h", "help", false, "Show this page.");
		
		try 
		{		    
		    CommandLine line = parser.parse( options, args );
		    
		    // Help is handled before the -c check, so "-h" alone prints usage and exits with
		    // status 0.
		    if (line.hasOption("h"))
		    {
		    	tool.printHelp(options);
		    	System.exit(0);
		    }
		    
		    if (!line.hasOption("c"))
		    {
		    	System.out.println("Error! Need to provide -c or --cmd option.");
		    	tool.printHelp(options);
		    	// All error exits in main use status 0, so callers cannot tell failure from
		    	// success by the exit code.
		    	System.exit(0);		    	
		    }
		    
		    String cmd = line.getOptionValue("c");
		    String msg = "";
		    
		    if (cmd.equals("activate"))
		    {
		    	if (!line.hasOption("l"))
		    	{
		    		System.out.println("Error! Need to provide -l or --listfile for product key list file.");
		    		System.exit(0);		    	
		    	}

		    	String file = line.getOptionValue("l");
		    	String id = null;
		    	String pw = null;
		    	ProductKeyListInstance [] pkList = null;
		    	
			    // A missing file and a file with no keys both end the run after printing the
			    // message.
			    try
			    {
		    		pkList = tool.getProductKeyListFromFile(file);
			    }
			    catch (FileNotFoundException e)
			    {
			    	System.out.println(e.getMessage());
			    	System.exit(0);
			    }
			    catch (InvalidProductKeyListFormatException e)
			    {
			    	System.out.println(e.getMessage());
			    	System.exit(0);
			    }	
		    	
			    // Defaults are used only when both -u and -p are given. With just one of them, the
			    // strict loop below runs and every entry must carry its own credentials.
			    if (line.hasOption("u"))			    	
			    	id = line.getOptionValue("u");
			    
			    if (line.hasOption("p"))
			    	pw = line.getOptionValue("p");
			    
			    // Has default ID and PW
			    if (id != null && pw != null)
			    {
			    	
			    	// Each entry is tried in turn, and a failure on one target does not stop the
			    	// others, except for NoSWFRUSupportException.
			    	for (ProductKeyListInstance aInstance : pkList)
			    	{
			    		try
			    		{
			    			tool.activateProductKeyInstance(id, pw, aInstance);			    		
							msg = "Finish in activating a product key @" + aInstance.getIpAddress() + ".";
							System.out.println(msg);
							logger.debug("(" + aInstance.getIpAddress() + ") " + msg);
			    		}
			    		catch (BadPaddingException e)
			    		{
			    			// This padding message means the key could not be decrypted, so it is
			    			// reported simply as an invalid key.
			    			if (e.getMessage().startsWith("Given final block not properly padded"))
			    				System.out.println("Error! Product key is not valid.");
			    			else 
			    			{
				    			System.out.println(e.getMessage());
				    			logger.error("(" + aInstance.getIpAddress() + ") " + e.getMessage());
			    			}
			    		}
				    	catch (NoSWFRUSupportException e)
				    	{
				    		System.out.println(e.getMessage());
				    		System.exit(0);
				    	}
			    		catch (Exception e)
			    		{
			    			// Only duplicate-key errors are echoed to the console; every other
			    			// error goes to the log alone.
			    			if (e.getMessage().indexOf("Duplicate") != -1)
			    				System.out.println(e.getMessage());
			    			
			    			logger.error("(" + aInstance.getIpAddress() + ") " + e.getMessage());
			    		}
			    	}
			    	return;
			    }
			    
			    // Unlike the default-credential loop, NoSWFRUSupportException is not special-cased
			    // here. It falls into the generic handler and the remaining entries are still
			    // processed.
			    for (ProductKeyListInstance aInstance : pkList)
		    	{
		    		try
		    		{
		    			tool.activateProductKeyInstance(aInstance);
						msg = "Finish in activating a product key @" + aInstance.getIpAddress() + ".";
						System.out.println(msg);
						logger.debug("(" + aInstance.getIpAddress() + ") " + msg);
		    		}
		    		catch (BadPaddingException e)
		    		{
		    			if (e.getMessage().startsWith("Given final block not properly padded"))
		    				System.out.println("Error! Product key is not valid.");
		    			else 
		    			{
			    			System.out.println(e.getMessage());
			    			logger.error("(" + aInstance.getIpAddress() + ") " + e.getMessage());
		    			}
		    		}
		    		catch (Exception e)
		    		{
		    			if (e.getMessage().indexOf("Duplicate") != -1)
		    				System.out.println(e.getMessage());
		    			
		    			logger.error("(" + aInstance.getIpAddress() + ") " + e.getMessage());
		    		}
		    	}
		    	
		    	return;
		    }
		    else if (cmd.equals("query") || cmd.equals("clear"))
		    {
		    	String ip = null;
		    	String id = null;
		    	String pw = null;
		    	
		    	// With -k (KCS), -i, -u and -p are not required, so ip, id and pw may be null when
		    	// they are passed to the login probe and to ProductKeyActivation.
		    	if (!line.hasOption("k")) // Not KCS mode
		    	{
		    		if (!line.hasOption("i"))
			    	{
			    		System.out.println("Error! Need to provide -i or --ip for IP address.");
			    		System.exit(0);		    	
			    	}

		    		if (!line.hasOption("u"))
			    	{
			    		System.out.println("Error! Need to provide -u or --user for IPMI user account.");
			    		System.exit(0);		    	
			    	}

			    	if (!line.hasOption("p"))
			    	{
			    		System.out.println("Error! Need to provide -p or --password for IPMI user password.");
			    		System.exit(0);		    	
			    	}
		    	}
		    	
		    	ip = line.getOptionValue("i");
		    	id = line.getOptionValue("u");
		    	pw = line.getOptionValue("p");		    	
			    
			    // Login is probed once up front, and query or clear runs only if it succeeds.
			    if (!tool.isIpmiLoginable(ip, id, pw))
			    {
			    	System.out.println("Error! Can not log in IPMI with ID " + id + " @"+ ip + "." );
			    	System.exit(0);
			    }

			    try
			    {
			    	ProductKeyActivation pkActivation = new ProductKeyActivation(ip, id, pw);
			    
			    	if (cmd.equals("query"))
				    {
			    		int num = pkActivation.getNumOfProductKey();
			    		msg = "Number of product keys: " + num;
						System.out.println(msg);
						logger.debug("(" + ip + ") " + msg);
				    	
				    	// With zero keys nothing more is printed, and main ends after the count.
				    	if (num > 0)
				    	{					    			
				    		int nDoubleCheck = -1; // -1: not good; 0: no secret data; 1: matches current MAC; 2: matches original MAC
				    		byte [] orgSdBa, sdBa = null;
				    		// Scans the same index range that getProductKeyAtIndex accepts,
				    		// skipping empty slots with the same 0xFF/0 test before any
				    		// decryption.
				    		for (int i=1 ; i < 255 ; i++)
				    		{
				    			ProductKey pk = null;
				    			byte aSWID = pkActivation.getProductKeySWID(i);
				    			
				    			if (aSWID == (byte)0xFF || aSWID == 0)
				    				continue;
				    			
				    			try
								{				    				
									pk = getProductKeyAtIndex(pkActivation, i);
					    			
					    			if (pk != null)
					    			{
					    				System.out.print("[" + i + "] ");
					    				System.out.print(pk.getSWName());
					    				if (pk.getSWVersion().length() > 0)
					    					System.out.print(", version: " + pk.getSWVersion());
					    				if (pk.getInvoiceNum().length() > 0)
					    					System.out.print(", invoice: " + pk.getInvoiceNum());
						    			System.out.print(", creation date: " + pk.getKeyCreationDate());
						    			// An expiration date at epoch time 0 is treated as having
						    			// no expiry and is not printed.
						    			if (pk.getExpirationDate().getTime() != 0)
						    				System.out.print(", expiration date: " + pk.getExpirationDate());
						    			
						    			// Property bytes are printed as space-separated two-digit
						    			// hex, for example "01 A0 ".
						    			if (pk.getKeyProperty() != null && pk.getKeyProperty().length > 0){
						    				System.out.print(", property: ");
						    				for ( byte b : pk.getKeyProperty())
						    	            {
						    	                System.out.format("%02X ", b);
						    	            }
						    			}
						    			
						    			// Double check secret data					    			
						    			nDoubleCheck = -1;
						    			// The stored secret data is compared against a fresh
						    			// encryption of getRawSecretData(). First the current MAC
						    			// is tried, giving 1 on a match, then the original MAC,
						    			// giving 2. A key with no secret data gets 0, and an
						    			// exception or mismatch leaves -1.
						    			orgSdBa = pk.getSecretData();						    			
						    			if (orgSdBa != null)
						    			{
						    				sdBa = null;
						    				
							    			try
							    			{
							    				String strMac0 = pkActivation.getOriginalMac();
							    				String strMac1 = pkActivation.getMacAddress();
							    										    										    				
							    				sdBa = AESSecretData.getEncryptedSecretData(strMac1, pk.getRawSecretData());
							    				if (orgSdBa.length == sdBa.length)
							    				{
							    					int nDiff = 0;							    				
							    					// Counts differing bytes; only a count of 0 is a
							    					// match. Arrays of different length are never
							    					// compared and leave -1.
							    					for ( int j = 0; j < orgSdBa.length; j++)
							    						if (orgSdBa[j] != sdBa[j]) nDiff++;
							    				
							    					if (nDiff == 0)
							    					{
							    						nDoubleCheck = 1;
							    					}
							    					else if (strMac0 != null && strMac0 != strMac1) // Check other MAC address
							    					{
							    						sdBa = AESSecretData.getEncryptedSecretData(strMac0, pk.getRawSecretData());
							    						if (orgSdBa.length == sdBa.length)
							    						{
							    							nDiff = 0;							    				
							    							for ( int j = 0; j < orgSdBa.length; j++)
							    								if (orgSdBa[j] != sdBa[j]) nDiff++;
							    							
							    							if (nDiff == 0) nDoubleCheck = 2;
							    						}
							    					}
							    				}
							    			}
							    			catch (Exception e)
							    			{
							    				System.out.println("Has problem in double checking....");
							    				e.printStackTrace();
							    			}
						    			}
						    			else
						    			{
						    				nDoubleCheck = 0;
						    			}

						    			System.out.print(", DC:" + nDoubleCheck);
						    			
						    			// Expiry is checked first, so an expired key is reported
						    			// as expired whatever its double-check result. Otherwise
						    			// only -1 prints "not good".
						    			if (pkActivation.isProductKeyExpired(pk))
						    			{
						    				System.out.println(" (Key is expired.)");
						    			}
						    			else
						    			{
						    				if (nDoubleCheck == -1)
						    				{
						    					System.out.println(" (Key is not good.)");
						    				}
						    				else System.out.println(" (Key is good.)");
						    			}
						    							    			
						    			System.out.println();
					    			}
								}
				    			catch (InvalidSWFRUIndexException e)
								{
									e.printStackTrace();
				    			}
				    			catch (IPMICannotLoginException e)
								{
									e.printStackTrace();
				    			}
				    			catch (InvalidProductKeyFormatException e)
				    			{
				    				// Covers keys that fail to decrypt with both MACs, so an
				    				// undecodable slot prints one message line.
				    				System.out.println(e.getMessage());
				    			}
				    		}
				    		
						    return;
						}				    	
				    }
			    	else if (cmd.equals("clear"))
			    	{
			    		if (!line.hasOption("x"))
				    	{
				    		System.out.println("Error! Need to provide -x or --index for the index of a product key.");
				    		System.exit(0);		    	
				    	}
			    		
			    		// The index is taken from the command line as given; range checking is
			    		// left to clearProductKey, which reports it through
			    		// InvalidSWFRUIndexException.
			    		String strIndex = line.getOptionValue("x");		    		
		    			Integer aInt;
		    			
		    			if (strIndex == null)
		    			{
		    				System.out.println( "Error! Invalid -x option value: " + strIndex);
		    				System.exit(0);		    	
		    			}
		    			
		    			try 
		    			{
		    				aInt = Integer.parseInt(strIndex);	
		    				
		    				// The confirmation is printed only after clearProductKey returns
		    				// without throwing.
		    				pkActivation.clearProductKey(aInt);
		    				msg = "Clearing the product key at [" + aInt + "].";
							System.out.println(msg);
							logger.debug("(" + ip + ") " + msg);
		    			}
		    			catch (NumberFormatException e)
		    			{
		    				System.out.println( "Error! Invalid -x option value: " + strIndex);
		    				System.exit(0);
		    			}
		    			catch (InvalidSWFRUIndexException e)
		    			{
		    				msg = "Error! " + e.getMessage();
			    			System.out.println( msg );
		    				logger.error("(" + ip + ") " + msg);
		    				System.exit(0);
		    			}
			    	}
			    }
			    catch (IPMICmdErrorCompletionCodeException e)
			    {				    	
			    	e.printStackTrace();
			    }
			    catch (NoSWFRUSupportException e)
			    {
			    	System.out.println(e.getMessage());
			    	System.exit(0);
			    }
		    }
		    else 
		    {
		    	System.out.println("Error! Unsupported command: " + cmd);
		    	System.exit(0);
		    }
		    
		}
		catch (MissingArgumentException e) 
		{
			System.out.println("Error! " + e.getMessage());
		}
		catch (ParseException e)
		{
			// Unknown options get a one-line error; any other parse failure prints its stack
			// trace.
			if (e instanceof UnrecognizedOptionException)
				System.out.println("Error! " + e.getMessage());
			else 
				e.printStackTrace();
		}
	}
}
