package com.melvatra.solution.templates;

import java.util.Stack;

import java_cup.runtime.Symbol;
import java_cup.runtime.lr_parser;

/**
 * Parser class for template macros.
 */
public class Parser extends lr_parser 
{
    /** Constructor */
    public Parser() 
    {
        super();
    }
  
    public Parser(java_cup.runtime.Scanner s)
    {
    	super(s);
    }
  
    /** Production table. */
    protected final static short _production_table[][] = 
        unpackFromStrings(new String[] {
        ""
        });
  
    /** Access to production table. */
    public short [][] production_table() 
        {return _production_table;}

    /** Parse-action table. */
    protected final static short[][] _action_table = 
        unpackFromStrings(new String[] {
        ""
        });
  
    /** Access to parse-action table. */
    public short[][] action_table() 
        {return _action_table;}

    /** <code>reduce_goto</code> table. */
    protected final static short[][] _reduce_table = 
        unpackFromStrings(new String[] {
        ""
        });

    public short[][] reduce_table() 
        {return _reduce_table;}
        
    /** Initialize the action object. This should be called by the
    *    parser prior to the first call to <code>do_action</code>. */

       protected void init_actions() 
          {
       action_obj = new CUP$Parser$actions(this);
          }
  
   /** Invoke a user supplied parse action. */
   public Symbol do_action(
    int                        act_num,
    lr_parser                  parser,
    Stack                      stack,
    int                        top)
    throws Exception
   {
    /* call code in generated class */
    return action_obj.CUP$Parser$do_action(act_num, parser, stack, top);
   }

	/** Indicates start state. */
   public int start_state()
    {
      return 0;
    }
    
	/** Indicates start production. */
   public int start_production()
    {
      return 1;
    }
    
	/** <code>EOF</code> Symbol index. */
   public int EOF_sym()
    {
      return 0;
    }

	/** <code>error</code> Symbol index. */
   public int error_sym()
    {
      return 1;
    }


    protected CUP$Parser$actions action_obj;


}
