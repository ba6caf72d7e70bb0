package com.prinofen.factorycast.comm.umas.pbf;

import com.prinofen.factorycast.comm.umas.Extension;
import com.prinofen.factorycast.comm.xbf.DataChannelImage;
import com.prinofen.factorycast.comm.xbf.DataEthMasterImage;
import com.prinofen.factorycast.comm.xbf.DigitalModuleImage;
import com.prinofen.factorycast.comm.xbf.PremiumIOInterface;
import com.prinofen.factorycast.comm.xbf.StatusModule;

public class PremiumIO extends Extension implements PremiumIOInterface
{
	static final byte	UMAS_TDA					= 0x39;

	static final byte	UMAS_READ_IO_OBJECT			= 0x70;
	static final byte	UMAS_WRITE_IO_OBJECT		= 0x71;
	static final byte	UMAS_READ_MODULE			= 0x73;

	static final byte	ETH_PRIVATE_REQUEST			= 0x03;
	static final byte	CHANNEL_SERVER_PROTOCOL		= 0x04;

	static final byte	IO_IErr						= 0x00;
	static final byte	IO_IX						= 0x01;
	static final byte	IO_QX						= 0x02;
	static final byte	IO_IW						= 0x03;
	static final byte	IO_QW						= 0x04;
	static final byte	IO_MS						= 0x06;
	static final byte	IO_MC						= 0x07;
	static final byte	IO_MW						= 0x08;

	static final boolean	PLC_TO_MODULE			= false;
	static final boolean	MODULE_TO_PLC			= true;

	static final short		NB_ETH_WORD_DATA_MAX	= 17;

	@Override
	public StatusModule getStatusModule(short baseAddress, short moduleAddress) throws Exception
	{
		StatusModule s;

		// Each map, processRequest, unmap sequence works on shared request and reply state.
		// Holding the server lock for the whole read keeps other threads that lock server from
		// replacing a reply before it is unmapped.
		synchronized (server)
		{
			mapReadModule(baseAddress, moduleAddress); // Récupére les identifiants et la version de la carte
			processRequest();

			// The module reply must be fully unmapped here, before the next startRequest begins a
			// new request.
			s = unmapReadModule();

			mapReadIoObjectForStatus(baseAddress, moduleAddress);
			processRequest();

			// Only the low byte of the status value is kept.
			s.setStatus((byte) unmapStatus());
		}

		return s;
	}

	@Override
	public StatusModule getStatusModule(short baseAddress, short moduleAddress, short groupNo, short rackNo, short slotNo) throws Exception
	{
		StatusModule s;

		synchronized (server)
		{
			mapReadModule(baseAddress, moduleAddress, groupNo, rackNo, slotNo); // Récupére les identifiants et la version de la carte
			processRequest();

			s = unmapReadModule();

			mapReadIoObjectForStatus(baseAddress, moduleAddress, groupNo, rackNo, slotNo);
			processRequest();

			s.setStatus((byte) unmapStatus());
		}

		return s;
	}

	@Override
	public DigitalModuleImage getDigitalModuleImage(short baseAddress, short moduleAddress) throws Exception
	{
		DigitalModuleImage s;

		synchronized (server)
		{
			// Inputs and outputs are read by two separate requests and merged. The status value is
			// then stored as the default.
			mapReadIoObject(IO_IX, baseAddress, moduleAddress);
			processRequest();

			s = unmapReadIoObject();

			mapReadIoObject(IO_QX, baseAddress, moduleAddress);
			processRequest();

			s.add(unmapReadIoObject());

			mapReadIoObjectForStatus(baseAddress, moduleAddress);
			processRequest();

			s.setDefault(unmapStatus());
		}

		// Reached only if none of the three requests threw. The flag is set regardless of what the
		// replies contained.
		s.setDataValidity(true);

		return s;
	}

	@Override
	public DigitalModuleImage getDigitalModuleImage(short baseAddress, short moduleAddress, short groupNo, short rackNo, short slotNo) throws Exception
	{
		DigitalModuleImage s;

		synchronized (server)
		{
			mapReadIoObject(IO_IX, baseAddress, moduleAddress, groupNo, rackNo, slotNo);
			processRequest();

			s = unmapReadIoObject();

			mapReadIoObject(IO_QX, baseAddress, moduleAddress, groupNo, rackNo, slotNo);
			processRequest();

			s.add(unmapReadIoObject());

			mapReadIoObjectForStatus(baseAddress, moduleAddress, groupNo, rackNo, slotNo);
			processRequest();

			s.setDefault(unmapStatus());
		}
		s.setDataValidity(true);

		return s;
	}

	private void mapReadModule(short rackNo, short slotNo)
	{
		// Request header
		startRequest(UMAS_READ_MODULE);
		// Rack 1
		mapWord(4);

		mapWord(rackNo);
		mapWord(slotNo);
		mapWord(-1);
	}

	private void mapReadModule(short rackNo, short slotNo, short busNo, short drop, short position)
	{
		// Request header
		startRequest(UMAS_READ_MODULE);
		// Rack 0 : bus de W CPU
		mapWord(8);

		mapWord(busNo); // id du bus 0 -> W  1-> X
		mapWord(drop); // drop 0-> BB 1->EIO 2->DrioSys 3->2CC01L 
		mapWord(rackNo); // Position de l'esclave dans le bus
		mapWord(position); // Position du module dans la station

		//Rack 1
		mapWord(-1);
	}

	/**
	 * Fields must be read in reply order: the configured block, then the present block, then one
	 * trailing byte when either flag is set. When neither flag is set, only the flag byte is read.
	 */
	private StatusModule unmapReadModule()
	{
		StatusModule s = new StatusModule();

		// Read module
		short presentconfiguredModule = unmapByte();
		boolean present = ((presentconfiguredModule & 0x01) == 0x01);
		boolean configured = ((presentconfiguredModule & 0x02) == 0x02);

		s.setPresent(present);
		s.setConfigured(configured);

		if (configured)
		{

			short vendorCode = unmapByteUnsigned();
			short equipmentGroupcode = unmapByteUnsigned();
			short deviceCode = unmapByteUnsigned();
			short deviceSubCode = unmapByteUnsigned();
			unmapWord();
			unmapWord();

			s.setConfiguredModuleIdent(vendorCode, equipmentGroupcode, deviceCode, deviceSubCode);
		}

		if (present)
		{

			short vendorCode = unmapByteUnsigned();
			short equipmentGroupcode = unmapByteUnsigned();
			short deviceCode = unmapByteUnsigned();
			short model = unmapByteUnsigned();
			unmapWord();
			unmapWord();

			s.setPresentModuleIdent(vendorCode, equipmentGroupcode, deviceCode, model);

			short version = unmapWord();
			unmapWord();

			// Example: version 0x0213 gives "2.13". Both bytes are printed in hex, not decimal.
			String v = Integer.toHexString(version >> 8) + "." + Integer.toHexString(version & 0x00FF);

			s.setVersion(v);

			byte ledsStates = (byte) unmapWord();

			s.setLedsStates(ledsStates);

			// Two length-prefixed byte lists, with one byte between them, are read and discarded
			// so that the cursor reaches the trailing byte.
			short byteCount = unmapByte();

			for (int i = 0; i < byteCount; i++)
			{
				unmapByte();
			}

			unmapByte();

			byteCount = unmapByte();

			for (int i = 0; i < byteCount; i++)
			{
				unmapByte();
			}
		}

		if (configured || present)
		{
			unmapByte();
		}

		return s;
	}

	private void mapReadIoObject(byte ioType, short rackNo, short slotNo)
	{
		// Request header
		startRequest(UMAS_READ_IO_OBJECT);
		
		// The 4 equals the byte count of the two address words that follow. The five-argument
		// builders send 8 followed by four words.
		mapWord(4);

		mapWord(rackNo);
		mapWord(slotNo);
		mapByte(1);
		mapByte(0x20);
		mapByte(ioType);
		mapWord(0x0000);
		mapWord(0x0000);
		mapWord(0x0000);

		mapWord(0x0000);
	}

	private void mapReadIoObject(byte ioType, short rackNo, short slotNo, short groupNo, short moduleNo, short positionNo)
	{
		// Request header
		startRequest(UMAS_READ_IO_OBJECT);
		// Rack 1
		mapWord(8);

		
		mapWord(groupNo);// 0 -> W 1->X
		mapWord(moduleNo);
		mapWord(rackNo);
		mapWord(positionNo);
		mapWord(-1);
		
		mapByte(1);//max segments
		mapByte(0x20);//transaction
		mapByte(ioType);
		mapWord(0x0000);
		mapWord(0x0000);
		mapWord(0x0000);

		mapWord(0x0000);
	}

	/**
	 * The first data block sizes both arrays, and later blocks write into the same arrays. An
	 * entry whose state word is not 1 stays 0 and false and is counted as neither input nor
	 * output.
	 */
	private DigitalModuleImage unmapReadIoObject()
	{
		DigitalModuleImage s = new DigitalModuleImage();

		int nbInput = 0;
		int nbOutput = 0;
		boolean[] inputOutputTOR = null;
		int[] values = null;

		byte nbMemo = unmapByte();
		unmapByte();

		for (int i = 0; i < nbMemo; i++)
		{
			short numBlock = unmapByte();
			short block = unmapByte();

			if (block == 0)
			{
				short longueur = unmapWord();

				if ((values == null) && (inputOutputTOR == null))
				{
					values = new int[longueur];
					inputOutputTOR = new boolean[longueur];
				}

				for (short j = 0; j < longueur; j++)
				{
					boolean state = (unmapWord() == 0x0001);
					if (state)
					{
						values[j] = unmapByteUnsigned();

						// Block number 2 marks outputs; every other block number counts as input.
						if (numBlock == 2)
						{
							inputOutputTOR[j] = true;
							nbOutput++;
						} else
						{
							inputOutputTOR[j] = false;
							nbInput++;
						}
					}
				}

			}
		}

		s.setInputNumber(nbInput);
		s.setOutputNumber(nbOutput);
		s.setState(values);
		s.setStructure(inputOutputTOR);

		return s;
	}

	private void mapReadIoObjectForStatus(short rackNo, short slotNo, short groupNo, short moduleNo, short positionNo)
	{
		// Request header
		startRequest(UMAS_READ_IO_OBJECT);
		// Rack 1
		mapWord(8);

		mapWord(groupNo);
		mapWord(moduleNo);
		mapWord(rackNo);
		mapWord(positionNo);
		mapWord(-1);

		mapByte(1);
		mapByte(0x20);
		mapByte(IO_MS);
		mapWord(0x0001);
		mapWord(-1);
		mapWord(0x0002);

		mapWord(0x0000);
	}

	private void mapReadIoObjectForStatus(short rackNo, short slotNo)
	{
		// Request header
		startRequest(UMAS_READ_IO_OBJECT);
		
		mapWord(4);
		
		mapWord(rackNo);
		mapWord(slotNo);
		mapByte(1);
		mapByte(0x30);
		mapByte(IO_MS);
		mapWord(0x0001);
		mapWord(-1);
		mapWord(0x0002);

		mapWord(0x0000);
	}

	private void mapReadIoObjectForErrModule(short rackNo, short slotNo)
	{
		// Request header
		startRequest(UMAS_READ_IO_OBJECT);
		
		mapWord(4);
		
		mapWord(rackNo);
		mapWord(slotNo);
		mapByte(1);
		mapByte(0x20);
		
		mapByte(0);
		mapWord(0x0001);
		mapWord(-1);
		mapWord(0x0001);

		mapWord(0x0000);
	}

	/**
	 * Returns -1 when the reply type is not 0, and callers cast the result to byte. A length above
	 * 1 means a full word follows; otherwise a single unsigned byte follows.
	 */
	private short unmapStatus()
	{
		short valueStatus = -1;

		unmapByte();
		unmapByte();
		unmapByte();

		short type = unmapByte();

		if (type == 0)
		{
			unmapWord();

			short longueur = unmapWord();

			if (longueur > 1)
			{
				valueStatus = unmapWord();
			} else
			{
				valueStatus = unmapByteUnsigned();
			}

		}

		return valueStatus;
	}
	
	@Override
	public DataChannelImage getChannelDataImage(short rackNo, short slotNo, short channelNo, short channelType, boolean get_all_registers
	) throws Exception
	{
		// channelType is a bit mask selecting the registers to read.
		DataChannelImage s = new DataChannelImage();
	
		// Bit i of channelType selects channelQueries[i]. Index 0 keeps the default 0, which is
		// IO_IErr, so bit 1 reads the error bits. Example: 0x48 sets bits 8 and 64, which selects
		// IO_IW and IO_MS.
		short[]  channelKeys =  {1, 2, 4, 8, 16, 32, 64};
		byte[]   channelQueries = new byte[7];
						  channelQueries[1] = IO_IX;
						  channelQueries[2] = IO_QX;
						  channelQueries[3] = IO_IW;
				          channelQueries[4] = IO_QW;
				          channelQueries[5] = IO_MW;
				          channelQueries[6] = IO_MS;

		synchronized (server)
		{
		
			// Get back all data channels
			for (int i = 0; i < channelKeys.length; i++)
			{	
				// Check if the current key is found in selected registers
				if ((channelKeys[i] & channelType) == channelKeys[i])
				{
					switch (channelQueries[i])
					{
						case IO_IErr:
						case IO_IX:
					    case IO_QX:
					    case IO_IW:
					    case IO_QW:
					    	
							mapReadChannelIoObject(channelQueries[i], rackNo, slotNo, channelNo);
							processRequest();
							s.add(unmapReadChannelIoObject());
							break;
							
							
						case IO_MS:
						case IO_MW:
						
							// the word parameters query has 2 operations on PLC side : exchange, then read
							if( get_all_registers )
							{// nominal exchange
								// With get_all_registers, two requests are sent: a 0x10 exchange,
								// then a 0x20 read. Otherwise a single 0x30 read covers both
								// steps.
								mapExchangeChannelIoObject(MODULE_TO_PLC, channelQueries[i], rackNo, slotNo, channelNo);
								processRequest();
							
								// second query : read
								mapReadChannelIoObject(channelQueries[i], rackNo, slotNo, channelNo);
								processRequest();
								s.add( unmapReadChannelIoObject() );
							}
							else
							{
								// explicit client/server read
								mapReadChannelIoObjectForExplicit( channelQueries[i], rackNo, slotNo, channelNo);
								processRequest();
								s.add( unmapReadChannelIoObject() );
								
							}	
							
							break;
							
						default:
							break;
					}
				}

			}
		}
		// Set even when no key matched and s holds nothing.
		s.setDataValidity(true);
		return s;
	}
	

	@Override
	public void setChannelDataImage (short rackNo, short slotNo, short channelNo, DataChannelImage s) throws Exception
	{
		// Writing methods for WORD data only : Please note that TOR ie TEE words without registers,
		  // beside %IE_W1 switchoff channel, cannot communicate with the PLC !
		  if (s == null) return;
		  
		  // Either array may be null. Only the non-null ones are written, and QW is written before
		  // MC.
		  int[] QAO = s.getPercentQW();
		  int[] MAO = s.getPercentMWCmd();
		  synchronized (server)
				{
		
		   
		  if (QAO != null) {
		   
		   mapWriteChannelIoObject(IO_QW, rackNo, slotNo, channelNo, wordArrayToByteArray(QAO));
		   processRequest();
		  }

		  if (MAO != null) {
						    
							// The exchange below must follow this write so that the module
							// receives the words just written.
							mapWriteChannelIoObject(IO_MC, rackNo, slotNo, channelNo, wordArrayToByteArray(MAO));
							processRequest();
							
							// Update parameters with MC query:
							mapExchangeChannelIoObject(PLC_TO_MODULE, IO_MC, rackNo, slotNo, channelNo);
							 processRequest();
										

		  }
		 }
	}
	
	
	@Override
	public DataEthMasterImage getEthernetMasterDataImage(short rackNo, short slotNo, short channelNo) throws Exception
	{
		DataEthMasterImage s = new DataEthMasterImage();
		
		// 0x48 is 8 + 64, so only IO_IW and IO_MS are read. Because get_all_registers is true,
		// IO_MS goes through the exchange request followed by the read request.
		short channelType = 0x48; // monitor selected registers
		// getChannelDataImage takes and releases the server lock itself. The register read and the
		// IP read below are therefore two separate locked sections.
		DataChannelImage channelDDT = getChannelDataImage(rackNo, slotNo, channelNo, channelType, true);
		s.add( channelDDT );
		s.setDataValidity( channelDDT.getDataValidity() );
		
		// IP parameters for debug
		synchronized (server)
		{
		  
		 mapReadEthMasterData( rackNo, slotNo, channelNo);
		 processRequest();
		 unmapEthMasterData(rackNo, slotNo, channelNo, s);
		}
		return s;
	}
	
	
	/**
	 * Words come out in reverse array order, each with its low byte first. Example: {0x1234,
	 * 0xABCD} becomes CD AB 34 12. Only the low 16 bits of each int are kept.
	 */
	private byte[] wordArrayToByteArray (int []QAO) {
	  byte []tampon = new byte[2*QAO.length];
	  for(int i = 0; i  <  QAO.length; i++) {
		  tampon[2*i]  	  = (byte) (QAO[QAO.length-i-1] & 0xFF);
		  tampon[2*i + 1] = (byte) ((QAO[QAO.length-i-1] >> 8) & 0xFF);
		 }
	  return tampon;
	}
	
	/**
	 * Only the type of the last memo decides which setter receives the table. With no memo, type
	 * stays -1 and null is returned. The table is sized by the first valid block.
	 */
	private DataChannelImage unmapReadChannelIoObject ()
	{
		 DataChannelImage s = new DataChannelImage();
		 short type = -1;

		 int [] regTable = null;

		 byte nbMemo = unmapByte();
		 unmapByte();

		 // Parser
		 for (int i = 0; i < nbMemo; i++)
		  {
		   type = unmapByte(); // type de reponse
		   byte block = unmapByte(); // type de block
		   if (block == 0) // s'il y a un champ de données suivant la réponse
		    {
			short caractValide = unmapWord(); // Si le registre est valide
		  if ( caractValide == 0x0001)
		   {
		    short lengthResp = unmapWord(); // Taille de réponse

		    if  (   (type == IO_IErr)
		         || (type == IO_IX)
		         || (type == IO_QX)) // TOR
		     {
		      if (regTable == null) 
		       regTable = new int [lengthResp];

		      for (int j = 0; j < lengthResp; j++)
		       regTable[j] = unmapByteUnsigned();
		     }
		    else if  (   (type == IO_QW)
		              || (type == IO_IW)
		              || (type == IO_MW)
		              || (type == IO_MS)) // TEE
		     {
		      // TEE lengths are in bytes. Example: lengthResp 6 gives 3 words.
		      if (regTable == null)
		       regTable = new int[lengthResp / 2];

		      for (int j = 0; j < lengthResp/2; j++)
		       regTable[j] = unmapWordUnsigned();
		     }
		   } 
		  }
		 }  
		 // post process and verification of the received types
		 switch (type) {
		 
		 case IO_IErr :
			 s.setPercentIErr( regTable );
		 break;
		 case IO_IX :
			 s.setPercentI( regTable );
		 break;
		 case IO_QX :
			 s.setPercentQ( regTable );
		 break;
		 case IO_IW :
			 s.setPercentIW( regTable );
		 break;
		 case IO_QW :
			 s.setPercentQW( regTable );
		 break;
		 case IO_MS :
			 s.setPercentMWStatus( regTable );
		 break;
		 case IO_MW :
			 s.setPercentMWParams( regTable );
		 break;
		 default :
		  return null;
		 }
		
		 return s;	 
		}

	private void mapReadChannelIoObject(byte type, short rackNo, short slotNo, short channelNo)
	{
		
		// Request header
		startRequest(UMAS_READ_IO_OBJECT); //UMAS REQUEST (0x70)
		// Rack 1
		mapWord(4); // Module number
		mapWord(rackNo);
		mapWord(slotNo);
		mapByte(1);// max nb segments
		mapByte(0x20); // Rising None
		mapByte(type); // type internal object
		mapWord(0x0001); // begin index
		mapWord(channelNo);   
		mapWord(0x0000); // end index
	    mapWord(0x0000);    
	}
	
	private void mapWriteChannelIoObject(byte type, short rackNo, short slotNo, short channelNo, byte[] zoneEcriture)
	{
	  
		// Request header
		startRequest(UMAS_WRITE_IO_OBJECT); //UMAS REQUEST (0x71)
		// Rack 1
		mapWord(4); // Module number
		mapWord(rackNo);
		mapWord(slotNo);
		mapByte(1);// max nb segments
		mapByte(0x20); // Rising None
		mapByte(type); // type internal object
		mapWord(0x0001); // begin index
		mapWord(channelNo);   
		mapWord(zoneEcriture.length);
		mapWord(0x0000);
		mapBytes(zoneEcriture, 0, zoneEcriture.length); 
	}
	
	private void mapExchangeChannelIoObject(boolean exchangeWay, byte type, short rackNo, short slotNo, short channelNo)
	{
		// exchangeWay is a boolean, so exactly one branch runs: PLC_TO_MODULE builds a write
		// request and MODULE_TO_PLC builds a read request.
		if ( (exchangeWay == PLC_TO_MODULE) )
		{
		 // Request header
		 startRequest(UMAS_WRITE_IO_OBJECT); // UMAS REQUEST (0x71)
		}
		else if ( (exchangeWay == MODULE_TO_PLC) )
		{
		 startRequest(UMAS_READ_IO_OBJECT); // UMAS REQUEST (0x70)	
		}

		// Rack 1
		mapWord(4); // Module number
		mapWord(rackNo);
		mapWord(slotNo);
		mapByte(1);// max nb segments
		mapByte(0x10);// Updates parameters of the channel whereas no data is transferred.
	    mapByte(type);  // Type register
	    mapWord(0x0001); // begin index
	    mapWord(channelNo);   
	    mapWord(0x0000); // end index
	    mapWord(0x0000);
	
	}

	// the word parameters query can be done on 2 trames (PCW file software is able to combine all registers in 1 intermediate  area )
	private void mapReadChannelIoObjectForExplicit(byte type, short rackNo, short slotNo, short channelNo)
	{
		// Request header
		startRequest(UMAS_READ_IO_OBJECT); //UMAS REQUEST (0x70)
		// Rack 1
		mapWord(4); // Module number
		mapWord(rackNo);
		mapWord(slotNo);
		mapByte(1);// max nb segments
		mapByte(0x30);// Rising 0x30 : ask PLC to update its internal word registers from voie 
		mapByte(type); 
		mapWord(0x0001); // begin index
		mapWord(channelNo);   
		mapWord(0x0000); // end index
	    mapWord(0x0000);    
	}
	
	private void mapReadEthMasterData(short rackNo, short slotNo, short channelNo)
	{
		// BIN Ethernet master data query : IP and Ethernetparameters
		startRequest(UMAS_TDA); //UMAS REQUEST (0x39)
		// Rack 1
		mapByte(rackNo);
		mapByte(slotNo);
		mapByte(channelNo);
		mapByte(CHANNEL_SERVER_PROTOCOL);
		mapByte(0);
		mapByte(ETH_PRIVATE_REQUEST); // type of server request
		mapWord( 0x0000); // offset to start from in the individual table
		mapByte(0x0000); // (Nbr. Éléments (== facteur Timer)
		// 17 words are 34 bytes. That is exactly what unmapEthMasterData reads after the status
		// byte: 4 + 4 + 4 + 16 + 6.
		mapByte(NB_ETH_WORD_DATA_MAX);
		// reception : 0x3A (+header)
		// 0x22-->OK , octets de data

	}

	private void unmapEthMasterData(short rackNo, short slotNo, short channelNo, DataEthMasterImage s)
	{
		// Header
		final byte[] expected_trame_header = {(byte)rackNo, (byte)slotNo, (byte)channelNo, CHANNEL_SERVER_PROTOCOL, 0x00, ETH_PRIVATE_REQUEST};

  		// The reply must echo the rack, slot, channel, protocol and request type of the request.
  		// On any mismatch the method returns and s gets no IP data.
  		byte[] trame_header = new byte[6];
		unmapBytes(trame_header, 0, 6);
		for (int i=0; i<expected_trame_header.length; i++) {
			if( trame_header[i] != expected_trame_header[i] ){
				return;
			}
		}

		// Premium specificity in the data segment : the "Q" word eases the discrimination between both data	
		if ( unmapByteUnsigned() != 0x22 )
		{
			return;
		}
	   	
		// @IP
		String ipAddress = "";
		ipAddress += unmapByteUnsigned();
		ipAddress += ".";
		ipAddress += unmapByteUnsigned();
		ipAddress += ".";
		ipAddress += unmapByteUnsigned();
		ipAddress += ".";
		ipAddress += unmapByteUnsigned();
		 
		// @ MAsque de sous reseau
		String subnetMask = "";
		subnetMask += unmapByteUnsigned();
		subnetMask += ".";
		subnetMask += unmapByteUnsigned();
		subnetMask += ".";
		subnetMask += unmapByteUnsigned();
		subnetMask += ".";
		subnetMask += unmapByteUnsigned();
		 
		// @gtw
		String gateway = "";
		gateway += unmapByteUnsigned();
		gateway += ".";
		gateway += unmapByteUnsigned();
		gateway += ".";
		gateway += unmapByteUnsigned();
		gateway += ".";
		gateway += unmapByteUnsigned();
		 
		// identite
		byte[] identity_tab = new byte[16];
		unmapBytes(identity_tab, 0, 16);
		 
		// @MAC
		String macAddress = "";
		// Each byte is printed in hex without padding, so 0x0A gives "a", not "0a".
		macAddress += Integer.toHexString(unmapByteUnsigned());
		macAddress += ".";
		macAddress += Integer.toHexString(unmapByteUnsigned());
		macAddress += ".";
		macAddress += Integer.toHexString(unmapByteUnsigned());
		macAddress += ".";
		macAddress += Integer.toHexString(unmapByteUnsigned());
		macAddress += ".";
		macAddress += Integer.toHexString(unmapByteUnsigned());
		macAddress += ".";
		macAddress += Integer.toHexString(unmapByteUnsigned());
	    
	    // Set data
	    s.addIPDiagnosticDatas(ipAddress, 
					   subnetMask, 
					   gateway,
			  		   macAddress,
			  		   new String(identity_tab)  // product name in plain ascii		 
			  		   );
	
	}
}
